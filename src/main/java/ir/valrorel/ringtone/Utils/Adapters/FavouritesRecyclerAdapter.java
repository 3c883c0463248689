/*
 * Shows the saved favourite ringtones as RecyclerView rows, each with a name, a play/stop button,
 * a like button and a set button. Playback goes through the single static MediaPlayer m: a tap on
 * the play button or the name calls stopMusic or playMusic, and playMusic swaps m for a new
 * player. Like taps write a per-id "like" or "unlike" string to TinyDB and add or remove the entry
 * in the Gson JSON list stored under "flist" in the default SharedPreferences. A set tap saves the
 * row under the "last_*" TinyDB keys and opens a bottom sheet; performViewClickOperation later
 * reads those keys back and passes them to setSong, which installs the tone as a system sound.
 * Bind a row before playing or editing favourites, because that is where context is assigned.
 */
package ir.valrorel.ringtone.Utils.Adapters;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.dialogplus.DialogPlus;

import ir.valrorel.ringtone.BottomsheetDialog;
import ir.valrorel.ringtone.FavouritesFragment;
import ir.valrorel.ringtone.MainFragment;
import ir.valrorel.ringtone.R;
import ir.valrorel.ringtone.Utils.AppAssistant;
import ir.valrorel.ringtone.Utils.Structs.RingtoneStructure;
import ir.valrorel.ringtone.Utils.TinyDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Adapter for the favourites list. DataList, m and m2 are static, so every instance shares one
 * list and one player, and creating a new adapter releases and replaces the shared player and
 * replaces the list.
 */
public class FavouritesRecyclerAdapter extends RecyclerView.Adapter<FavouritesRecyclerAdapter.MyViewHolder> {
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Tapping the name does exactly what tapping the play button does.
         */
        public TextView ringtone_name;
        public ImageView play_stop_button, like_unlike_button, set_button;
        public RelativeLayout relativelayout;

        /**
         * Looks up the four row views in the inflated ringtone_recycler_layout; relativelayout is
         * not set here.
         */
        public MyViewHolder(View v) {
            super(v);
            ringtone_name = v.findViewById(R.id.ringtone_name);
            play_stop_button = v.findViewById(R.id.play_stop_button);
            like_unlike_button = v.findViewById(R.id.like_unlike_button);
            set_button = v.findViewById(R.id.set_button);

        }
    }

    /**
     * Holds the same list object that the latest constructor was given, so removing an item here
     * also shrinks the caller's list.
     */
    public static List<RingtoneStructure> DataList;

    /**
     * Given in milliseconds, as ScaleAnimation.setDuration expects, and read only by
     * setScaleAnimation.
     */
    private static final int SCALE_DURATION = 1000;

    /**
     * Assigned from the row's context on every bind and null until the first row is bound;
     * playMusic and both favourites methods use it.
     */
    Context context;
    /**
     * Holds each ringtone's like state, keyed by its id as a string, and the last_* values that
     * the set dialog reads.
     */
    TinyDB tinyDB;
    /**
     * The resid of the last tone this instance started; it stays 0 until the first play. Each
     * adapter instance has its own value, but all instances share m.
     */
    int isplaying_resid;
    /**
     * performViewClickOperation styles the three option views of this dialog and dismisses it.
     */
    DialogPlus dialog;
    /**
     * Created in the constructor, then released and replaced on each playMusic call. Any instance
     * that plays a tone swaps the player out for all instances.
     */
    public static MediaPlayer m;
    public static MediaPlayer m2;
    /**
     * The set handler casts this to FragmentActivity, so passing any other Context makes the set
     * tap throw ClassCastException.
     */
    Context mainActivity;
    boolean is_played;
    /**
     * Supplies the font, the Persian-digit conversion and the toast helper used by the rows.
     */
    AppAssistant appAssistant;

    public FavouritesRecyclerAdapter(List<RingtoneStructure> DataList, Context mainActivity) {
        this.DataList = DataList;
        this.mainActivity = mainActivity;

        // Releases the player left by an earlier adapter before replacing it, which also stops any
        // tone that player was playing.
        if (m != null) {
            m.release();
        }
        // A new player is idle, so m.isPlaying() stays false until playMusic starts a tone.
        m = new MediaPlayer();

        // Both helpers are built from mainActivity, not from the row context that is assigned
        // later.
        tinyDB = new TinyDB(mainActivity);
        appAssistant = new AppAssistant(mainActivity);

        is_played = false;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ringtone_recycler_layout, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, which returns 0 for every position, so all rows share one
        // layout.
        return super.getItemViewType(position);
    }

    /**
     * The most recently bound holder, overwritten on every bind.
     */
    MyViewHolder mh;

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        context = holder.set_button.getContext();

        // Reads the row through the holder's current adapter position.
        RingtoneStructure local_ringtoneStructure = DataList.get(holder.getAdapterPosition());

        holder.play_stop_button.setImageDrawable(null);

        mh = holder;

        // get ID, name, ResID and real name from data object
        int local_ringtone_id = local_ringtoneStructure.getId();
        // The click listeners below capture these values, so each listener acts on the ringtone
        // its row was bound with.
        final String local_ringtone_name = local_ringtoneStructure.getName();
        final int local_ringtone_resid = local_ringtoneStructure.getResid();
        final String local_ringtone_real_name = local_ringtoneStructure.getReal_name();

        // show name and reset play button
        holder.ringtone_name.setText(appAssistant.toPersianNumber(local_ringtone_name));
        holder.ringtone_name.setTypeface(appAssistant.FONT);
        holder.play_stop_button.setImageResource(R.drawable.playy);

        // set like and dislike button
        if (tinyDB.getString(String.valueOf(local_ringtone_id)).equals("like")) {
            // Any stored value other than "like", including "unlike", shows the not-liked icon.
            holder.like_unlike_button.setImageResource(R.drawable.likedd);
        } else {
            holder.like_unlike_button.setImageResource(R.drawable.notlikedd);
        }


        // The play button stops the current tone if it is this row's tone; otherwise it stops any
        // other tone and starts this one.
        holder.play_stop_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every other row is rebound, which resets its icon to play, because only this
                // row's holder is changed directly. For example, with 4 rows, a tap on row 2 calls
                // notifyItemChanged for rows 0, 1 and 3.
                for (int i = 0; i < getItemCount(); i++) {
                    if (i != holder.getAdapterPosition())
                        notifyItemChanged(i);
                }

                // check we play music or not
                if (m.isPlaying() && isplaying_resid == local_ringtone_resid) {
                    // Stopping the tone this row is already playing returns m to idle, so a second
                    // tap restarts it.
                    stopMusic(local_ringtone_name);
                    holder.play_stop_button.setImageResource(R.drawable.playy);
                } else {

                    // stop music player
                    if (m.isPlaying()) {
                        // A different tone is playing, so it is stopped first; playMusic then
                        // releases that player completely.
                        stopMusic(local_ringtone_name);
                        holder.play_stop_button.setImageResource(R.drawable.playy);
                    }

                    // you play music
                    try {
                        // playMusic replaces m, so the completion listener further down must be
                        // attached after this call, to the new player.
                        playMusic(local_ringtone_real_name, local_ringtone_name, local_ringtone_resid);
                        // This is recorded only when playMusic returns normally, so an exception
                        // leaves the previous resid in place.
                        isplaying_resid = local_ringtone_resid;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // change image
                    holder.play_stop_button.setImageResource(R.drawable.stopp);

                    // When the tone ends, the player is reset so that isPlaying() is false again,
                    // and this row's icon goes back to play.
                    m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            m.reset();
                            holder.play_stop_button.setImageResource(R.drawable.playy);
                        }
                    });
                }

            }
        });


        // Uses the same play/stop logic as the play button, so a tap on the name toggles playback
        // in the same way.
        holder.ringtone_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 0; i < getItemCount(); i++) {
                    if (i != holder.getAdapterPosition())
                        notifyItemChanged(i);
                }

                // check we play music or not
                if (m.isPlaying() && isplaying_resid == local_ringtone_resid) {
                    stopMusic(local_ringtone_name);
                    holder.play_stop_button.setImageResource(R.drawable.playy);
                } else {

                    // stop music player
                    if (m.isPlaying()) {
                        stopMusic(local_ringtone_name);
                        holder.play_stop_button.setImageResource(R.drawable.playy);
                    }

                    // you play music
                    try {
                        playMusic(local_ringtone_real_name, local_ringtone_name, local_ringtone_resid);
                        isplaying_resid = local_ringtone_resid;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // change image
                    holder.play_stop_button.setImageResource(R.drawable.stopp);

                    m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            m.reset();
                            holder.play_stop_button.setImageResource(R.drawable.playy);
                        }
                    });
                }

            }
        });

        // Toggles the favourite state. Unliking also removes the row from this list and refreshes
        // the main list; liking adds the tone to the stored "flist".
        holder.like_unlike_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // if already liked, unlike it
                if (tinyDB.getString(String.valueOf(local_ringtone_id)).equals("like")) {

                    // Writes "unlike" instead of deleting the key, so the binding check above
                    // shows the not-liked icon.
                    tinyDB.putString(String.valueOf(local_ringtone_id), "unlike");
                    // dislike button
                    holder.like_unlike_button.setImageResource(R.drawable.notlikedd);

                    // The stored "flist" entry is removed before the row leaves DataList.
                    removeFromFavourites(local_ringtone_id, local_ringtone_name, local_ringtone_real_name, local_ringtone_resid);

                    // Uses the bind-time position captured by this listener, then tells the
                    // RecyclerView which row left and rebinds from that position for the new list
                    // size.
                    DataList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, DataList.size());

                    // Resets the main list's adapter so its like icons pick up the change made
                    // here. Note that this also releases and replaces the shared player m.
                    RingtoneRecyclerAdapter ringtoneRecyclerAdapter = new RingtoneRecyclerAdapter(MainFragment.ringtoneList, context);
                    // MainFragment's recycler view and ringtone list are static fields, so they
                    // are reached here without a fragment reference.
                    MainFragment.main_recyclerview.setAdapter(ringtoneRecyclerAdapter);
                    ringtoneRecyclerAdapter.notifyDataSetChanged();

                    // Once the last favourite is gone, the fragment's static views show the empty
                    // message and lock the volume controls.
                    if (DataList.size() == 0) {

                        // show empty-list message and disable volume controls
                        FavouritesFragment.no_favour_text.setVisibility(View.VISIBLE);
                        FavouritesFragment.volume_text.setEnabled(false);
                        FavouritesFragment.volume_bar.setEnabled(false);

                    }

                } else {
                    // Any state other than "like" counts as not liked, so this branch marks the
                    // tone liked.
                    tinyDB.putString(String.valueOf(local_ringtone_id), "like");
                    // has like button
                    holder.like_unlike_button.setImageResource(R.drawable.likedd);

                    addToFavourites(local_ringtone_id, local_ringtone_name, local_ringtone_real_name, local_ringtone_resid);
                }
            }
        });


        holder.set_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These values outlive the row and are read back by performViewClickOperation when
                // an option in the sheet is tapped; last_id is stored as a string, but last_resid
                // as an int.
                tinyDB.putString("last_real_name", local_ringtone_real_name);
                tinyDB.putString("last_name", local_ringtone_name);
                tinyDB.putString("last_id", String.valueOf(local_ringtone_id));
                tinyDB.putInt("last_resid", local_ringtone_resid);

                // call dialog
                RingtoneRecyclerAdapter.bottomSheetDialogFragment = new BottomsheetDialog();

                // The sheet is kept in RingtoneRecyclerAdapter's static field and shown through
                // the activity's support fragment manager.
                RingtoneRecyclerAdapter.bottomSheetDialogFragment.show(((FragmentActivity) mainActivity).getSupportFragmentManager(), RingtoneRecyclerAdapter.bottomSheetDialogFragment.getTag());

            }

        });


    }

    /**
     * Stops, resets and releases the old player, then replaces it with a new one built from the raw
     * resource. The parameters real_name and name are not read here.
     */
    void playMusic(String local_ringtone_real_name, String local_ringtone_name, int local_ringtone_resid) throws IOException {

        // The old player is stopped, reset and released before the new one is made.
        m.stop();
        m.reset();
        m.release();
        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // without calling prepare.
        m = MediaPlayer.create(context, local_ringtone_resid);

        // Both channels are set to 1.0, the top of the player's 0.0 to 1.0 volume range.
        m.setVolume(1.0f, 1.0f);

        m.start();

        is_played = true;

    }

    /**
     * stop and reset return the player to idle without releasing it; a later playMusic call or a
     * new adapter releases it.
     */
    void stopMusic(String local_ringtone_name) {
        m.stop();
        m.reset();
    }

    /**
     * Compares ids only and returns at the first match; an empty list gives false.
     */
    boolean contains(List<RingtoneStructure> list, int id) {
        for (RingtoneStructure item : list) {
            if (item.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the JSON list from "flist", appends the ringtone if its id is not there yet, and
     * writes the whole list back. For example, with ids [3, 7] stored, adding 7 leaves the list as
     * it is but still rewrites it and shows the toast.
     */
    void addToFavourites(int local_ringtone_id, String local_ringtone_name, String local_ringtone_real_name, int local_ringtone_resid) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Type type;
        Gson gson = new Gson();
        type = new TypeToken<List<RingtoneStructure>>() {
        }.getType();
        String json = settings.getString("flist", "");

        // getString returns its default when "flist" was never saved, and then the else branch
        // starts a new one-item list.
        if (!json.equals("") && !json.equals(null)) {

            List<RingtoneStructure> myList = gson.fromJson(json, type);

            RingtoneStructure ringtoneStructure = new RingtoneStructure(local_ringtone_id, local_ringtone_name, local_ringtone_real_name, local_ringtone_resid);

            if (!contains(myList, local_ringtone_id)) {
                myList.add(ringtoneStructure);
            }

            SharedPreferences.Editor editor;
            editor = settings.edit();
            // The whole list is serialized again and replaces the previous value.
            editor.putString("flist", gson.toJson(myList));
            editor.commit();
            editor.apply();

        } else {

            List<RingtoneStructure> myList = new ArrayList<>();
            myList.add(new RingtoneStructure(local_ringtone_id, local_ringtone_name, local_ringtone_real_name, local_ringtone_resid));

            SharedPreferences.Editor editor;
            editor = settings.edit();
            editor.putString("flist", gson.toJson(myList));
            editor.commit();
            editor.apply();

        }

        // The toast is shown in both branches, including when the id was already in the list.
        appAssistant.ShowToast(context, "به علاقه مندی ها اضافه شد", Toast.LENGTH_LONG);

    }

    /**
     * Removes only the first stored entry whose id matches. For example, removing 7 from [3, 7, 9]
     * writes back [3, 9].
     */
    void removeFromFavourites(int local_ringtone_id, String local_ringtone_name, String local_ringtone_real_name, int local_ringtone_resid) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Type type;
        Gson gson = new Gson();

        type = new TypeToken<List<RingtoneStructure>>() {
        }.getType();
        String json = settings.getString("flist", "");

        List<RingtoneStructure> myList = gson.fromJson(json, type);


        SharedPreferences.Editor editor;
        editor = settings.edit();

        for (int i = 0; i < myList.size(); i++) {
            if (myList.get(i).getId() == local_ringtone_id) {
                // break stops the loop at the first match, since removing an item shifts the later
                // ones down.
                myList.remove(i);
                break;
            }
        }

        editor.putString("flist", gson.toJson(myList));
        editor.commit();
        editor.apply();

        appAssistant.ShowToast(context, "از علاقه مندی ها حذف شد", Toast.LENGTH_LONG);

    }

    /**
     * Grows the view from zero to full size around its centre, with both pivots at 0.5 of the view
     * itself, over SCALE_DURATION.
     */
    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(SCALE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the default, which gives RecyclerView.NO_ID for every position.
        return super.getItemId(position);
    }

    /**
     * Returns false when the view has no drawable; for a BitmapDrawable it also requires the
     * bitmap to be non-null.
     */
    private boolean hasImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }

    public int getInt(String string) {
        // Deletes every non-digit character and parses what is left, so "ab12c3" gives 123 and
        // "-5" gives 5. A string with no digits, or with more digits than an int can hold, makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(string.replaceAll("[\\D]", ""));
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reads the size of the static list, so it reflects the last list any instance was given.
        return DataList.size();
    }

    /**
     * Handles taps in the set dialog. The same call can match several branches, because "|" on
     * booleans evaluates both sides. Each branch passes setSong the RingtoneManager type of its row.
     */
    public void performViewClickOperation(int ID) {

        // Looks up the three option labels in the dialog on each call and sets them to the app
        // font in bold.
        TextView set_ringtone_but = (TextView) dialog.findViewById(R.id.set_ringtone);
        TextView set_sms_but = (TextView) dialog.findViewById(R.id.set_elan);
        TextView set_alarm_but = (TextView) dialog.findViewById(R.id.set_alarm);

        set_ringtone_but.setTypeface(appAssistant.FONT, Typeface.BOLD);
        set_sms_but.setTypeface(appAssistant.FONT, Typeface.BOLD);
        set_alarm_but.setTypeface(appAssistant.FONT, Typeface.BOLD);

        // check for ring tone
        if (ID == R.id.set_ringtone | ID == R.id.set_ringtone_img) {

            // The resid and file name come from the last_* values the set button saved. The toast
            // appears only when setSong reports success.
            if (setSong(mainActivity, RingtoneManager.TYPE_RINGTONE, tinyDB.getInt("last_resid"), tinyDB.getString("last_real_name"))) {
                appAssistant.ShowToast(mainActivity, "به عنوان آهنگ زنگ انتخاب شد", Toast.LENGTH_LONG);
            }
        }

        // check for notification sound
        if (ID == R.id.set_elan_img | ID == R.id.set_elan) {
            if (setSong(mainActivity, RingtoneManager.TYPE_NOTIFICATION, tinyDB.getInt("last_resid"), tinyDB.getString("last_real_name"))) {
                appAssistant.ShowToast(mainActivity, "به عنوان آهنگ اعلانات انتخاب شد", Toast.LENGTH_LONG);
            }
        }
        // check for alarm sound
        if (ID == R.id.set_alarm_img | ID == R.id.set_alarm) {
            if (setSong(mainActivity, RingtoneManager.TYPE_ALARM, tinyDB.getInt("last_resid"), tinyDB.getString("last_real_name"))) {
                appAssistant.ShowToast(mainActivity, "به عنوان آهنگ هشدار ها انتخاب شد", Toast.LENGTH_LONG);
            }
        }


        // close the dialog
        dialog.dismiss();

    }

    /**
     * Copies the raw resource song_id to external storage under the file name song_name, registers
     * the copy with MediaStore, and makes it the system default for the given type. It returns
     * true when all three steps succeed, and false as soon as one fails.
     */
    public static boolean setSong(Context context, int type, int song_id, String song_name) {

        // nextInt(99999) gives 0 to 99998, so rand runs from 1 to 99999. Each call writes to its
        // own folder pair; for example, rand 42 gives myRingtonFolder42/Audio42/.
        int rand = new Random().nextInt(99999) + 1;
        FileInputStream inputStream = null;
        File songFolder = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder" + rand + "/Audio" + rand + "/");
        if (!songFolder.exists()) {
            // The result of mkdirs is not checked; if the folders cannot be made, opening the
            // output file below throws and the method returns false.
            songFolder.mkdirs();
        }
        // This builds the same folder path as a string. The extra slash added after it is removed
        // when File normalizes the path.
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/myRingtonFolder" + rand + "/Audio" + rand + "/";

        File dir = new File(absolutePath + "/");
        // song_name becomes both the file name and the MediaStore title.
        File songFile = new File(dir, song_name);

        // An android.resource URI that names the raw resource by its numeric id, so the content
        // resolver can open it.
        Uri originalUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + song_id);


        AssetFileDescriptor assetFileDescriptor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // A missing resource returns false before anything is copied, although the folders
            // already exist by then.
            assetFileDescriptor = contentResolver.openAssetFileDescriptor(originalUri, "r");
        } catch (FileNotFoundException e) {
            return false;
        }

        // Both the descriptor and the copy are closed whether or not the copy succeeds.
        try (AssetFileDescriptor descriptor = assetFileDescriptor; FileOutputStream out = new FileOutputStream(songFile)) {
            // Copies in 1024-byte chunks until read returns -1. A 2,500-byte tone, for example, is
            // read as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            inputStream = descriptor.createInputStream();
            int read = 0;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e1) {
            return false;
        }


        ContentValues content = new ContentValues();
        // The DATA column points the MediaStore row at the copied file.
        content.put(MediaStore.MediaColumns.DATA, songFile.getAbsolutePath());
        content.put(MediaStore.MediaColumns.TITLE, song_name);
        // The MIME type is fixed as audio/mp3, whatever the resource holds.
        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        // This is read after the copy, so it gives the number of bytes actually written.
        content.put(MediaStore.MediaColumns.SIZE, songFile.length());
        content.put(MediaStore.Audio.AudioColumns.ARTIST, context.getString(R.string.app_name));

        // Exactly one IS_* flag is set, matching the type; any other type sets none of them.
        if (RingtoneManager.TYPE_RINGTONE == type) {
            content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_NOTIFICATION == type) {
            content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        } else if (RingtoneManager.TYPE_ALARM == type) {
            content.put(MediaStore.Audio.Media.IS_ALARM, true);
        }


        // newUri is null if the insert is refused; then no default is set.
        Uri newUri = contentResolver.insert(MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath()), content);
        if (newUri == null) {
            return false;
        }


        // Each branch writes the default through RingtoneManager and also writes the matching
        // Settings.System key. Any Throwable, such as a SecurityException when the app may not
        // write system settings, returns false, and the inserted MediaStore row is left in place.
        try {
            if (type == RingtoneManager.TYPE_RINGTONE) {
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, newUri);

                android.provider.Settings.System.putString(
                        contentResolver,
                        Settings.System.RINGTONE,
                        newUri.toString());
            } else if (type == RingtoneManager.TYPE_NOTIFICATION) {
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_NOTIFICATION, newUri);

                Settings.System.putString(contentResolver,
                        Settings.System.NOTIFICATION_SOUND,
                        newUri.toString());
            } else if (type == RingtoneManager.TYPE_ALARM) {
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_ALARM, newUri);

                Settings.System.putString(contentResolver,
                        Settings.System.ALARM_ALERT,
                        newUri.toString());
            }
        } catch (Throwable ignored) {
            return false;
        }
        // A type other than the three handled ones still reaches this point, so the file is copied
        // and registered without any default being changed.
        return true;
    }

}
