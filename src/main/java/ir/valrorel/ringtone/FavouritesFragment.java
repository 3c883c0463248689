/*
 * Builds the favourites page from the Gson list stored under "flist" in the default
 * SharedPreferences and lets the user set the music volume. onCreateView binds the static views
 * and reloads the static list. It then shows or hides the empty text and enables or disables the
 * volume controls, depending on whether any favourite exists, and hands the list to a
 * FavouritesRecyclerAdapter. Each new view replaces the static references that outside code
 * reaches through this class.
 */
package ir.valrorel.ringtone;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.valrorel.ringtone.Utils.Adapters.FavouritesRecyclerAdapter;
import ir.valrorel.ringtone.Utils.AppAssistant;
import ir.valrorel.ringtone.Utils.Structs.RingtoneStructure;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The favourites page: shows the "flist" JSON that the like buttons write. Its views and list are
 * static because both adapters rebuild this page from their like handlers.
 */
public class FavouritesFragment extends Fragment {

    /**
     * The same list object is kept for the life of the process; each onCreateView clears it and
     * refills it in place instead of assigning a new list.
     */
    public static List<RingtoneStructure> ringtoneStructures = new ArrayList<>();
    public static RecyclerView favour_recycler;
    public static TextView no_favour_text;
    public static TextView volume_text;
    public static DiscreteSeekBar volume_bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favourites_fragment, container, false);

        favour_recycler = view.findViewById(R.id.favour_recycler);
        no_favour_text = view.findViewById(R.id.no_favour_text);
        volume_text = view.findViewById(R.id.volume_text);
        volume_bar = view.findViewById(R.id.volume_bar);
        volume_text.setTypeface(AppAssistant.FONT, Typeface.BOLD);

        // Clearing first stops entries from an earlier view from doubling up when the page is
        // built again.
        ringtoneStructures.clear();
        String json = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("flist", "");
        // "" is the getString default, meaning nothing was ever saved, so Gson is skipped. After
        // the last unlike the stored value is "[]", which parses to an empty list and gives the
        // same empty state.
        if (!json.equals("")) {
            List<RingtoneStructure> saved = new Gson().fromJson(json, new TypeToken<List<RingtoneStructure>>() {
            }.getType());
            ringtoneStructures.addAll(saved);
        }
        // With zero favourites the empty text is visible and both volume controls are disabled;
        // with one or more it is the reverse.
        boolean hasFavourites = ringtoneStructures.size() != 0;
        no_favour_text.setVisibility(hasFavourites ? View.GONE : View.VISIBLE);
        volume_text.setEnabled(hasFavourites);
        volume_bar.setEnabled(hasFavourites);

        favour_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        favour_recycler.setAdapter(new FavouritesRecyclerAdapter(ringtoneStructures, getActivity()));

        // Declared final so the anonymous listener below can capture it.
        final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        volume_bar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Same rule as MainFragment: the value is the music stream's volume index.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            }

            // Touch start and stop need nothing. The volume changes on every progress update,
            // whether it comes from the user or from setProgress in code, because fromUser is
            // ignored.
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        return view;
    }
}
