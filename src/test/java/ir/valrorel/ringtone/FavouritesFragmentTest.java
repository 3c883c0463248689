/*
 * Robolectric tests for the favourites page, which is started through MainActivity with two
 * favourites already stored. The setup writes the "flist" JSON and the per-id "like" flags the way
 * the like buttons save them, so the page loads both on start. The tests check the rows and
 * controls that appear. They check that unliking removes a row from the page, from the stored JSON
 * and from the main list's icons. They also check that the preview player plays, switches and
 * stops.
 */
package ir.valrorel.ringtone;

import static ir.valrorel.ringtone.MainActivityTest.flist;
import static ir.valrorel.ringtone.MainActivityTest.icon;
import static ir.valrorel.ringtone.MainActivityTest.source;
import static ir.valrorel.ringtone.MainActivityTest.start;
import static ir.valrorel.ringtone.MainActivityTest.tap;
import static ir.valrorel.ringtone.MainActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.valrorel.ringtone.Utils.Adapters.FavouritesRecyclerAdapter;
import ir.valrorel.ringtone.Utils.Structs.RingtoneStructure;
import ir.valrorel.ringtone.Utils.TinyDB;

import java.util.Arrays;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FavouritesFragmentTest {

    /**
     * The same application the activity runs in, so preferences written here are the ones the app
     * reads.
     */
    Context context = RuntimeEnvironment.getApplication();

    /** Babel (80) and Narcos (82), liked and saved as the like buttons save them. */
    @Before
    public void saveTwoFavourites() {
        // MainActivityTest's @Before does not run for this class, so the 1 s media info is
        // registered again here.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // commit writes synchronously, so the JSON is stored before start() builds the page.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("flist", new Gson().toJson(Arrays.asList(
                new RingtoneStructure(80, "Babel", "babel.mp3", R.raw.babel),
                new RingtoneStructure(82, "Narcos", "narcos.mp3", R.raw.narcos)))).commit();
        // Each like button keeps a flag under its id as text, next to the JSON. Both are set so
        // the stored state matches what two real likes leave.
        new TinyDB(context).putString("80", "like");
        new TinyDB(context).putString("82", "like");
    }

    @Test
    public void savedFavouritesShowAsRows() {
        start();
        RecyclerView favourites = FavouritesFragment.favour_recycler;

        assertEquals(2, favourites.getAdapter().getItemCount());
        assertEquals("Narcos", ((TextView) view(favourites, 1, R.id.ringtone_name)).getText().toString());
        // Narcos was saved second, so it is row 1, and its like button shows the liked drawable.
        assertEquals(R.drawable.likedd, icon(favourites, 1, R.id.like_unlike_button));
        assertEquals(View.GONE, FavouritesFragment.no_favour_text.getVisibility());
        assertTrue(FavouritesFragment.volume_bar.isEnabled());
    }

    @Test
    public void unlikeRemovesTheRowAndTheLastShowsTheEmptyText() {
        start();
        RecyclerView favourites = FavouritesFragment.favour_recycler;

        // Unliking Babel, the first row, shifts Narcos up to position 0.
        tap(view(favourites, 0, R.id.like_unlike_button));
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Narcos", ((TextView) view(favourites, 0, R.id.ringtone_name)).getText().toString());
        assertEquals("unlike", new TinyDB(context).getString("80"));
        RingtoneStructure[] saved = new Gson().fromJson(flist(context), RingtoneStructure[].class);
        assertEquals(1, saved.length);
        assertEquals(82, saved[0].getId());
        // The unlike also reaches the main list: Babel at row 0 now shows not liked, while Narcos
        // at row 2 stays liked.
        assertEquals(R.drawable.notlikedd, icon(MainFragment.main_recyclerview, 0, R.id.like_unlike_button));
        assertEquals(R.drawable.likedd, icon(MainFragment.main_recyclerview, 2, R.id.like_unlike_button));
        assertEquals(View.GONE, FavouritesFragment.no_favour_text.getVisibility());

        tap(view(favourites, 0, R.id.like_unlike_button));
        assertEquals(0, favourites.getAdapter().getItemCount());
        // Removing the last favourite leaves the JSON as "[]", not as an empty string.
        assertEquals("[]", flist(context));
        assertEquals(View.VISIBLE, FavouritesFragment.no_favour_text.getVisibility());
        assertFalse(FavouritesFragment.volume_bar.isEnabled());
    }

    @Test
    public void previewPlaysAndStops() {
        start();
        RecyclerView favourites = FavouritesFragment.favour_recycler;

        // Playing Narcos makes the adapter's static player load that resource and changes the
        // row's icon to stop.
        tap(view(favourites, 1, R.id.play_stop_button));
        assertTrue(FavouritesRecyclerAdapter.m.isPlaying());
        assertEquals(source(R.raw.narcos), shadowOf(FavouritesRecyclerAdapter.m).getDataSource());
        assertEquals(R.drawable.stopp, icon(favourites, 1, R.id.play_stop_button));

        MediaPlayer first = FavouritesRecyclerAdapter.m;
        // Tapping another row's name releases the first player, loads Babel, and puts row 1's icon
        // back to play.
        tap(view(favourites, 0, R.id.ringtone_name));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(source(R.raw.babel), shadowOf(FavouritesRecyclerAdapter.m).getDataSource());
        assertEquals(R.drawable.playy, icon(favourites, 1, R.id.play_stop_button));

        // A second tap on the row that is playing stops it, and its icon returns to play.
        tap(view(favourites, 0, R.id.ringtone_name));
        assertFalse(FavouritesRecyclerAdapter.m.isPlaying());
        assertEquals(R.drawable.playy, icon(favourites, 0, R.id.play_stop_button));
    }
}
