/*
 * Binds a list of ringtone entries to rows that let the user play or stop a clip, toggle a like
 * flag, and open a bottom sheet for the ringtone. Clicking a row's name or play button refreshes
 * the other rows, stops whatever is playing, and has playMusic replace the static MediaPlayer m
 * with a player for that row's raw resource. isplaying_resid remembers which resource was started,
 * so a second click on the same row stops it instead. Likes are kept per id in TinyDB, while the
 * favourite list itself is a Gson JSON array under "flist" in the default SharedPreferences.
 * addToFavourites and removeFromFavourites rewrite that array, and the favourites screen's static
 * list and adapter are then rebuilt from it.
 */
package ir.valrorel.ringtone.Utils.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.valrorel.ringtone.BottomsheetDialog;
import ir.valrorel.ringtone.FavouritesFragment;
import ir.valrorel.ringtone.R;
import ir.valrorel.ringtone.Utils.AppAssistant;
import ir.valrorel.ringtone.Utils.Structs.RingtoneStructure;
import ir.valrorel.ringtone.Utils.TinyDB;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RingtoneRecyclerAdapter extends RecyclerView.Adapter<RingtoneRecyclerAdapter.MyViewHolder> {

    /**
     * Reassigned from the row's view on every bind, so playMusic and the favourites helpers use
     * the context of the most recently bound row.
     */
    Context context;
    /**
     * Static, so one player is shared by every instance of this adapter, and playMusic swaps in a
     * new object on each play.
     */
    public static MediaPlayer m;
    public static MediaPlayer m2;
    /**
     * Holds the dialog most recently created by a set-button click; being static, each new click
     * overwrites it for every adapter.
     */
    public static BottomSheetDialogFragment bottomSheetDialogFragment;
    /**
     * Points at whichever holder was bound last, not at any particular row.
     */
    MyViewHolder mh;
    /**
     * Only playMusic sets this to true; nothing in this class clears it again.
     */
    boolean is_played;
    /**
     * Duration in milliseconds of the grow animation in setScaleAnimation.
     */
    private static final int SCALE_DURATION = 1000;
    List<RingtoneStructure> DataList;
    TinyDB tinyDB;
    Context mainActivity;
    AppAssistant appAssistant;
    /**
     * Resource id of the clip last started successfully; it is 0 until the first play, and
     * together with m.isPlaying() it decides whether a click stops or starts playback.
     */
    int isplaying_resid;


    /**
     * The given context is kept as mainActivity and must be a FragmentActivity, because the set
     * button casts it to one to show the bottom sheet.
     */
    public RingtoneRecyclerAdapter(List<RingtoneStructure> DataList, Context context) {
        this.DataList = DataList;
        this.mainActivity = context;
        // m is static and shared by every adapter instance. Creating an adapter releases the
        // player another adapter may be using, so its clip stops, then replaces it.
        if (m != null) {
            m.release();
        }
        m = new MediaPlayer();
        tinyDB = new TinyDB(context);
        appAssistant = new AppAssistant(context);
        this.is_played = false;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_recycler_layout, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        context = holder.set_button.getContext();
        final RingtoneStructure ringtoneStructure = DataList.get(holder.getAdapterPosition());

        // Every bind resets the icon to the play image, including for a row whose clip is still
        // sounding; this is what the other-row refresh in the click handlers relies on.
        holder.play_stop_button.setImageDrawable(null);

        mh = holder;

        final int id = ringtoneStructure.getId();
        final String name = ringtoneStructure.getName();
        final String real_name = ringtoneStructure.getReal_name();
        final int resid = ringtoneStructure.getResid();

        holder.ringtone_name.setText(appAssistant.toPersianNumber(name));

        holder.ringtone_name.setTypeface(appAssistant.FONT);

        holder.play_stop_button.setImageResource(R.drawable.playy);

        // Only the stored value "like" shows the liked icon; any other value, including one never
        // written, shows the not-liked icon.
        if ((tinyDB.getString(String.valueOf(id))).equals("like")) {
            holder.like_unlike_button.setImageResource(R.drawable.likedd);
        } else {
            holder.like_unlike_button.setImageResource(R.drawable.notlikedd);
        }


        holder.ringtone_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinds every other row so each gets the play icon back, since the clip about to
                // start or stop ends any other row's playback. With 5 rows and a click on row 2,
                // rows 0, 1, 3 and 4 are notified.
                for (int i = 0; i < getItemCount(); i++) {
                    if (i != holder.getAdapterPosition()) {
                        notifyItemChanged(i);
                    }
                }
                // If this row's own clip is playing, the click stops it. If a different row's clip
                // is playing, the else branch stops that clip first and then plays this one.
                if (m.isPlaying() && isplaying_resid == resid) {
                    stopMusic(name);
                    holder.play_stop_button.setImageResource(R.drawable.playy);
                } else {
                    if (m.isPlaying()) {
                        stopMusic(name);
                        holder.play_stop_button.setImageResource(R.drawable.playy);
                    }

                    try {
                        playMusic(real_name, name, resid);
                        // Only updated when playMusic returns normally, so a failed play leaves
                        // the previous resource id in place.
                        isplaying_resid = resid;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    holder.play_stop_button.setImageResource(R.drawable.stopp);
                    // Attached after playMusic because the listener must sit on the new player it
                    // created. On completion, reset returns the player to idle, so isPlaying is
                    // false and the next click on this row plays again.
                    m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            m.reset();
                            holder.play_stop_button.setImageResource(R.drawable.playy);

                        }
                    });
                }
            }
        });

        // Same logic as the name click handler, so the two must be changed together.
        holder.play_stop_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 0; i < getItemCount(); i++) {
                    if (i != holder.getAdapterPosition()) {
                        notifyItemChanged(i);
                    }
                }
                if (m.isPlaying() && isplaying_resid == resid) {
                    stopMusic(name);
                    holder.play_stop_button.setImageResource(R.drawable.playy);
                } else {
                    if (m.isPlaying()) {
                        stopMusic(name);
                        holder.play_stop_button.setImageResource(R.drawable.playy);
                    }

                    try {
                        playMusic(real_name, name, resid);
                        isplaying_resid = resid;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    holder.play_stop_button.setImageResource(R.drawable.stopp);
                    m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            m.reset();
                            holder.play_stop_button.setImageResource(R.drawable.playy);

                        }
                    });
                }
            }
        });

        holder.like_unlike_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the stored like flag, updates the favourites JSON, and then rebuilds the
                // favourites screen from that JSON.
                if ((tinyDB.getString(String.valueOf(id))).equals("like")) {
                    tinyDB.putString(String.valueOf(id), "unlike");
                    holder.like_unlike_button.setImageResource(R.drawable.notlikedd);
                    removeFromFavourites(id, name, real_name, resid);
                    // The favourites screen is rebuilt from the saved "flist" JSON rather than
                    // edited in place. Its shared static list is cleared first so entries are not
                    // doubled, and its adapter is told so that no stale row stays.
                    FavouritesFragment.ringtoneStructures.clear();
                    FavouritesFragment.favour_recycler.getAdapter().notifyDataSetChanged();
                    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    Type type = new TypeToken<List<RingtoneStructure>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Read after removeFromFavourites has written, so this is the list with this
                    // entry already gone.
                    String json = mPrefs.getString("flist", "");
                    if (json.equals("") || json.equals(null)) {
                        FavouritesFragment.no_favour_text.setVisibility(View.VISIBLE);
                        FavouritesFragment.volume_text.setEnabled(false);
                        FavouritesFragment.volume_bar.setEnabled(false);
                    } else {
                        List<RingtoneStructure> tempList = gson.fromJson(json, type);
                        // If removing this entry emptied the list, the empty message is shown and
                        // the volume controls are disabled.
                        if (tempList.size() == 0) {
                            FavouritesFragment.no_favour_text.setVisibility(View.VISIBLE);
                            FavouritesFragment.volume_text.setEnabled(false);
                            FavouritesFragment.volume_bar.setEnabled(false);
                        } else {

                            // Each saved entry is copied into a new RingtoneStructure before it is
                            // added to the shared list.
                            for (int i = 0; i < tempList.size(); i++) {
                                RingtoneStructure r = new RingtoneStructure(tempList.get(i).getId(), tempList.get(i).getName(), tempList.get(i).getReal_name(), tempList.get(i).getResid());
                                FavouritesFragment.ringtoneStructures.add(r);
                            }

                            FavouritesFragment.favour_recycler.setHasFixedSize(true);
                            FavouritesFragment.favour_recycler.setItemViewCacheSize(20);
                            FavouritesFragment.favour_recycler.setDrawingCacheEnabled(true);
                            // A fresh adapter and layout manager are installed over the refilled
                            // list instead of notifying the old adapter.
                            FavouritesRecyclerAdapter adapter = new FavouritesRecyclerAdapter(FavouritesFragment.ringtoneStructures, context);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                            FavouritesFragment.favour_recycler.setLayoutManager(layoutManager);
                            FavouritesFragment.favour_recycler.setAdapter(adapter);
                        }
                    }
                } else {
                    tinyDB.putString(String.valueOf(id), "like");
                    holder.like_unlike_button.setImageResource(R.drawable.likedd);
                    addToFavourites(id, name, real_name, resid);

                    // Here the list is cleared without a notify because it is refilled below and
                    // handed to a new adapter.
                    FavouritesFragment.ringtoneStructures.clear();
                    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    Type type = new TypeToken<List<RingtoneStructure>>() {
                    }.getType();
                    Gson gson = new Gson();
                    String json = mPrefs.getString("flist", "");
                    // An empty "flist" after adding leaves the favourites screen untouched.
                    if (json.equals("") || json.equals(null)) {
                    } else {
                        List<RingtoneStructure> tempList = gson.fromJson(json, type);
                        // A non-empty list hides the empty message and enables the volume controls
                        // before the list is refilled.
                        if (tempList.size() != 0) {
                            FavouritesFragment.no_favour_text.setVisibility(View.GONE);
                            FavouritesFragment.volume_bar.setEnabled(true);
                            FavouritesFragment.volume_text.setEnabled(true);
                            for (int i = 0; i < tempList.size(); i++) {
                                RingtoneStructure r = new RingtoneStructure(tempList.get(i).getId(), tempList.get(i).getName(), tempList.get(i).getReal_name(), tempList.get(i).getResid());
                                FavouritesFragment.ringtoneStructures.add(r);
                            }
                            FavouritesFragment.favour_recycler.setHasFixedSize(true);
                            FavouritesFragment.favour_recycler.setItemViewCacheSize(20);
                            FavouritesFragment.favour_recycler.setDrawingCacheEnabled(true);
                            FavouritesRecyclerAdapter adapter = new FavouritesRecyclerAdapter(FavouritesFragment.ringtoneStructures, context);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                            FavouritesFragment.favour_recycler.setLayoutManager(layoutManager);
                            FavouritesFragment.favour_recycler.setAdapter(adapter);
                        }
                    }
                }
            }
        });

        holder.set_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the row's fields to TinyDB under the "last_" keys before the bottom sheet
                // is created and shown.
                tinyDB.putString("last_real_name", real_name);
                tinyDB.putString("last_name", name);
                tinyDB.putString("last_id", String.valueOf(id));
                tinyDB.putInt("last_resid", resid);
                bottomSheetDialogFragment = new BottomsheetDialog();
                bottomSheetDialogFragment.show(((FragmentActivity) mainActivity).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });


    }

    /**
     * The clip is chosen by resid alone, and the player is built from the context field.
     */
    void playMusic(String real_name, String name, int resid) throws IOException {
        // MediaPlayer.create builds a new player, so the static m is released and replaced on
        // every play. Listeners set on the earlier instance do not carry over, which is why callers
        // attach the completion listener only after this returns.
        m.release();
        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // without a prepare call.
        m = MediaPlayer.create(context, resid);

        // Sets both channels to full volume, since 1.0 is the maximum.
        m.setVolume(1, 1);
        m.start();
        is_played = true;

    }

    /**
     * stop followed by reset leaves the player idle, so isPlaying reports false until playMusic
     * starts a new one.
     */
    void stopMusic(String name) {
        m.stop();
        m.reset();

    }

    /**
     * Linear scan that returns true at the first entry with a matching id; an empty list gives
     * false.
     */
    boolean contains(List<RingtoneStructure> list, int id) {
        for (RingtoneStructure ringtoneStructure : list) {
            if (ringtoneStructure.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * If "flist" is empty, a one-item list is saved. Otherwise the saved array is parsed and the
     * entry is appended only when its id is absent. Example: [3] plus id 5 gives [3, 5]; [3] plus
     * id 3 is written back unchanged. The toast is shown in both cases.
     */
    void addToFavourites(int id, String name, String real_name, int resid) {

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Type type = new TypeToken<List<RingtoneStructure>>() {
        }.getType();
        Gson gson = new Gson();
        String json = mPrefs.getString("flist", "");
        if (json.equals("") || json.equals(null)) {
            List<RingtoneStructure> tempList = new ArrayList<>();
            RingtoneStructure r = new RingtoneStructure(id, name, real_name, resid);
            tempList.add(r);
            SharedPreferences.Editor editor = mPrefs.edit();
            json = gson.toJson(tempList);
            editor.putString("flist", json);
            editor.commit();
            editor.apply();

        } else {
            List<RingtoneStructure> tempList = gson.fromJson(json, type);

            RingtoneStructure r = new RingtoneStructure(id, name, real_name, resid);

            if (!contains(tempList, id)) {

                tempList.add(r);
            }
            SharedPreferences.Editor editor = mPrefs.edit();
            json = gson.toJson(tempList);
            editor.putString("flist", json);
            editor.commit();
            editor.apply();
        }
        appAssistant.ShowToast(context, "\u0628\u0647 \u0639\u0644\u0627\u0642\u0647 \u0645\u0646\u062f\u06cc \u0647\u0627 \u0627\u0636\u0627\u0641\u0647 \u0634\u062f", Toast.LENGTH_LONG);


    }

    /**
     * Removes the first saved entry whose id matches and writes the array back; if no entry
     * matches, the same list is saved. Example: [3, 5, 7] with id 5 becomes [3, 7].
     */
    void removeFromFavourites(int id, String name, String real_name, int resid) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Type type = new TypeToken<List<RingtoneStructure>>() {
        }.getType();
        Gson gson = new Gson();
        String json = mPrefs.getString("flist", "");
        List<RingtoneStructure> tempList = gson.fromJson(json, type);
        SharedPreferences.Editor editor = mPrefs.edit();

        for (int i = 0; i < tempList.size(); i++) {

            if (tempList.get(i).getId() == id) {
                // The break stops the loop right after the removal, before the shifted indexes are
                // read, so at most one entry is dropped.
                tempList.remove(i);
                break;
            }
        }
        json = gson.toJson(tempList);
        editor.putString("flist", json);
        editor.commit();
        editor.apply();

        appAssistant.ShowToast(context, "\u0627\u0632 \u0639\u0644\u0627\u0642\u0647 \u0645\u0646\u062f\u06cc \u0647\u0627 \u062d\u0630\u0641 \u0634\u062f", Toast.LENGTH_LONG);
    }

    /**
     * Grows the view from zero to full size around its centre, since both pivots are at 0.5 of the
     * view's own size.
     */
    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(SCALE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * True when a drawable is set; for a BitmapDrawable it also requires the bitmap to be
     * non-null.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }

    /**
     * Strips every non-digit and parses what is left, so "a12b3" gives 123. A string with no
     * digits leaves an empty string, and a digit run beyond int range overflows; both throw
     * NumberFormatException.
     */
    public int getInt(String s) {
        return (Integer.parseInt(s.replaceAll("[\\D]", "")));
    }

    @Override
    public int getItemCount() {
        return DataList.size();
    }


    /**
     * Looks up the row's child views once per inflated row so that binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView ringtone_name;
        public ImageView play_stop_button;
        public ImageView like_unlike_button;
        public ImageView set_button;
        public RelativeLayout relativelayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ringtone_name = itemView.findViewById(R.id.ringtone_name);
            play_stop_button = itemView.findViewById(R.id.play_stop_button);
            like_unlike_button = itemView.findViewById(R.id.like_unlike_button);
            set_button = itemView.findViewById(R.id.set_button);
        }
    }
}
