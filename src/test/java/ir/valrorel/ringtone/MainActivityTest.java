/*
 * Robolectric tests for the main screen, plus helpers that the other test classes import
 * statically. tap clicks a view and drains the looper again, so posted rebinds land before the
 * assertions. The other helpers read a row's child view, the resource an icon was created from, a
 * resource's data source and the stored favourites JSON. The tests cover the list contents,
 * preview playback, likes, the volume bars and the share chooser.
 */
package ir.valrorel.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ir.valrorel.ringtone.Utils.Adapters.RingtoneRecyclerAdapter;
import ir.valrorel.ringtone.Utils.Structs.RingtoneStructure;
import ir.valrorel.ringtone.Utils.TinyDB;

import java.time.Duration;
import java.util.Arrays;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does and lets its pages lay out. */
    static MainActivity start() {
        // setup drives the activity through create, start, resume and visible. Idling then runs
        // the layout passes that the pager and the lists post.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so only rows
     * on screen can be used here.
     */
    static View view(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps a view, then lets the RecyclerViews rebind. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int icon(RecyclerView list, int position, int id) {
        // Gives the drawable resource the icon was created from, so tests can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) view(list, position, id)).getDrawable()).getCreatedFromResId();
    }

    static DataSource source(int resid) {
        // The android.resource URI form for this package and a raw id, compared with the shadow
        // player's data source.
        return DataSource.toDataSource("android.resource://ir.valrorel.ringtone/" + resid);
    }

    static String flist(Context context) {
        // Returns "" when nothing is stored, the same default that FavouritesFragment checks for.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("flist", "");
    }

    @Before
    public void registerMedia() {
        // The raw files are empty placeholders; this gives every data source a 1 s duration.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void startShowsAllRingtonesInOrderWithPersianDigits() {
        start();
        RecyclerView list = MainFragment.main_recyclerview;

        // 84 rows. Row 3's name checks that its digit is shown in Persian form.
        assertEquals(84, list.getAdapter().getItemCount());
        assertEquals("Babel", ((TextView) view(list, 0, R.id.ringtone_name)).getText().toString());
        assertEquals("Ringtone Plus ۲", ((TextView) view(list, 3, R.id.ringtone_name)).getText().toString());
        assertEquals(R.drawable.notlikedd, icon(list, 0, R.id.like_unlike_button));
    }

    @Test
    public void playButtonAndNamePlayStopAndSwitchTones() {
        start();
        RecyclerView list = MainFragment.main_recyclerview;

        // The first tap plays row 0, loads Babel and swaps its icon to stop; the second tap below
        // stops it.
        tap(view(list, 0, R.id.play_stop_button));
        assertTrue(RingtoneRecyclerAdapter.m.isPlaying());
        assertEquals(source(R.raw.babel), shadowOf(RingtoneRecyclerAdapter.m).getDataSource());
        assertEquals(R.drawable.stopp, icon(list, 0, R.id.play_stop_button));

        tap(view(list, 0, R.id.play_stop_button));
        assertFalse(RingtoneRecyclerAdapter.m.isPlaying());
        assertEquals(R.drawable.playy, icon(list, 0, R.id.play_stop_button));

        // the name does what the button does; a tap on another row stops the first and plays it
        tap(view(list, 0, R.id.ringtone_name));
        // The first player is kept so the test can check that it was released once another row
        // starts.
        MediaPlayer first = RingtoneRecyclerAdapter.m;
        tap(view(list, 1, R.id.ringtone_name));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(source(R.raw.europes_skies), shadowOf(RingtoneRecyclerAdapter.m).getDataSource());
        assertTrue(RingtoneRecyclerAdapter.m.isPlaying());
        assertEquals(R.drawable.playy, icon(list, 0, R.id.play_stop_button));
        assertEquals(R.drawable.stopp, icon(list, 1, R.id.play_stop_button));

        // when the tone ends, its row shows play again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After idling 2 s, past the 1 s duration, the tone has completed, so the player has
        // stopped and row 1's icon is play again.
        assertFalse(RingtoneRecyclerAdapter.m.isPlaying());
        assertEquals(R.drawable.playy, icon(list, 1, R.id.play_stop_button));
    }

    @Test
    public void likeAndUnlikeUpdateFavourites() {
        MainActivity activity = start();
        RecyclerView list = MainFragment.main_recyclerview;
        TinyDB tinyDB = new TinyDB(activity);
        // nothing saved yet: the favourites page shows its empty text and no volume controls
        assertEquals(View.VISIBLE, FavouritesFragment.no_favour_text.getVisibility());
        assertFalse(FavouritesFragment.volume_bar.isEnabled());
        assertFalse(FavouritesFragment.volume_text.isEnabled());

        // Liking row 0 stores "like" under id 80 and adds one entry with Babel's raw id to the
        // JSON. The favourites page built at start updates without being recreated.
        tap(view(list, 0, R.id.like_unlike_button));
        assertEquals("like", tinyDB.getString("80"));
        assertEquals(R.drawable.likedd, icon(list, 0, R.id.like_unlike_button));
        RingtoneStructure[] saved = new Gson().fromJson(flist(activity), RingtoneStructure[].class);
        assertEquals(1, saved.length);
        assertEquals(80, saved[0].getId());
        assertEquals(R.raw.babel, saved[0].getResid());
        assertEquals(1, FavouritesFragment.favour_recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, FavouritesFragment.no_favour_text.getVisibility());
        assertTrue(FavouritesFragment.volume_bar.isEnabled());
        assertTrue(FavouritesFragment.volume_text.isEnabled());

        tap(view(list, 0, R.id.like_unlike_button));
        assertEquals("unlike", tinyDB.getString("80"));
        // Unliking the only favourite writes "[]" and brings back the empty text and the disabled
        // volume controls.
        assertEquals("[]", flist(activity));
        assertEquals(View.VISIBLE, FavouritesFragment.no_favour_text.getVisibility());
        assertFalse(FavouritesFragment.volume_bar.isEnabled());
        assertFalse(FavouritesFragment.volume_text.isEnabled());
    }

    @Test
    public void likingAnIdAlreadySavedAddsNoSecondEntry() {
        Context context = RuntimeEnvironment.getApplication();
        // Babel is stored as a favourite but no like flag is set, so the tap below is a like for
        // an id already in the list.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("flist",
                new Gson().toJson(Arrays.asList(new RingtoneStructure(80, "Babel", "babel.mp3", R.raw.babel)))).commit();
        start();

        tap(view(MainFragment.main_recyclerview, 0, R.id.like_unlike_button));
        // Still one entry: liking an id that is already saved does not add a second one.
        assertEquals(1, new Gson().fromJson(flist(context), RingtoneStructure[].class).length);
        assertEquals(1, FavouritesFragment.favour_recycler.getAdapter().getItemCount());
    }

    @Test
    public void volumeBarsSetTheMusicVolume() {
        MainActivity activity = start();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        ((MainFragment) activity.getSupportFragmentManager().getFragments().get(0)).volume_bar.setProgress(7);
        // Both bars write the music stream volume directly: 7 from the main page's bar, then 3
        // from the favourites bar, which replaces it.
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        FavouritesFragment.volume_bar.setProgress(3);
        assertEquals(3, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shareControlOpensShareDialogThatStartsAChooser() {
        MainActivity activity = start();

        // The share button shows ShareDialog in the platform fragment manager under the "share"
        // tag.
        tap(activity.findViewById(R.id.share_button));
        ShareDialog dialog = (ShareDialog) activity.getFragmentManager().findFragmentByTag("share");
        ListView rows = ((AlertDialog) dialog.getDialog()).getListView();
        // Tapping the first entry's text view chooses it.
        tap(rows.getAdapter().getView(0, null, rows).findViewById(android.R.id.text1));

        // The chooser wraps an ACTION_SEND whose text contains this package's app path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/app/ir.valrorel.ringtone/"));
        // The dialog must be gone once an entry has been chosen.
        assertNull(activity.getFragmentManager().findFragmentByTag("share"));
    }
}
