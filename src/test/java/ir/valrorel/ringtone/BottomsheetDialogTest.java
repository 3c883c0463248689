/*
 * Robolectric tests for the set sheet. Each test taps a list row's set button, then a row of the
 * sheet, and checks what reaches the shadow content resolver and the system settings. setFromSheet
 * holds the shared steps: it checks that the newest MediaStore insert is the row the chosen
 * setting now points at. One test follows a ringtone set down to the bytes of the copied file. One
 * covers the notification and alarm rows. The last makes first the insert fail and then the copy,
 * and checks that neither changes the ringtone or shows a toast.
 */
package ir.valrorel.ringtone;

import static ir.valrorel.ringtone.MainActivityTest.start;
import static ir.valrorel.ringtone.MainActivityTest.tap;
import static ir.valrorel.ringtone.MainActivityTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import ir.valrorel.ringtone.Utils.Adapters.RingtoneRecyclerAdapter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BottomsheetDialogTest {

    /**
     * Taps a list row's set button, then one of the sheet's views; checks that the sheet is gone
     * and that the chosen setting points at the row that MediaStore took. Returns that row.
     */
    static ContentValues setFromSheet(MainActivity activity, int listRow, int sheetView, String setting) {
        // The set button opens the sheet through RingtoneRecyclerAdapter's static field, which the
        // next line reads back.
        tap(view(MainFragment.main_recyclerview, listRow, R.id.set_button));
        BottomsheetDialog sheet = (BottomsheetDialog) RingtoneRecyclerAdapter.bottomSheetDialogFragment;
        tap(sheet.getDialog().findViewById(sheetView));
        // isAdded is false only if the tap dismissed the sheet.
        assertFalse(sheet.isAdded());

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // Takes the newest insert, because the notification test calls this twice and earlier
        // inserts stay in the recorded list.
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        Uri chosen = Uri.parse(Settings.System.getString(activity.getContentResolver(), setting));
        assertEquals(insert.getUri(), ContentUris.removeId(chosen));
        return insert.getContentValues();
    }

    @Test
    public void setRingtoneCopiesTheToneAndMakesItTheRingtone() throws Exception {
        MainActivity activity = start();

        // Row 2 is the Narcos tone, as the file name checked below confirms.
        ContentValues insert = setFromSheet(activity, 2, R.id.set_ringtone, Settings.System.RINGTONE);
        assertTrue(insert.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals("به عنوان آهنگ زنگ انتخاب شد", ShadowToast.getTextOfLatestToast());

        File copy = new File(insert.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("narcos.mp3", copy.getName());
        assertTrue(copy.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        // The copy must lie under external storage and match the raw resource byte for byte.
        try (InputStream raw = activity.getResources().openRawResource(R.raw.narcos)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void notificationAndAlarmRowsSetTheirSounds() {
        MainActivity activity = start();

        // Taps the icon rather than the text, which shows that the icon shares the text's
        // listener. Row 0 yields babel.mp3 and row 1 yields europes_skies.mp3.
        ContentValues notification = setFromSheet(activity, 0, R.id.set_elan_img, Settings.System.NOTIFICATION_SOUND);
        assertTrue(notification.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertEquals("babel.mp3", new File(notification.getAsString(MediaStore.MediaColumns.DATA)).getName());
        assertEquals("به عنوان آهنگ اعلانات انتخاب شد", ShadowToast.getTextOfLatestToast());

        ContentValues alarm = setFromSheet(activity, 1, R.id.set_alarm, Settings.System.ALARM_ALERT);
        assertTrue(alarm.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertEquals("europes_skies.mp3", new File(alarm.getAsString(MediaStore.MediaColumns.DATA)).getName());
        assertEquals("به عنوان آهنگ هشدار ها انتخاب شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedInsertOrAFailedCopyKeepsTheRingtoneAndShowsNoSuccess() throws Exception {
        MainActivity activity = start();
        // A ringtone set before any tap; it must be unchanged at the end.
        String ringtone = "content://media/external/audio/media/7";
        Settings.System.putString(activity.getContentResolver(), Settings.System.RINGTONE, ringtone);

        // a media store that refuses the insert
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            // Returning null from insert is how this provider refuses the row.
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        tap(view(MainFragment.main_recyclerview, 2, R.id.set_button));
        tap(RingtoneRecyclerAdapter.bottomSheetDialogFragment.getDialog().findViewById(R.id.set_ringtone));
        // The shadow resolver still records the attempted insert, so exactly one statement is
        // expected.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());

        // external storage that cannot hold the copy
        ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("storage", "").toPath());
        // External storage now points at a plain temporary file rather than a directory, so the
        // tone cannot be copied there.
        tap(view(MainFragment.main_recyclerview, 2, R.id.set_button));
        tap(RingtoneRecyclerAdapter.bottomSheetDialogFragment.getDialog().findViewById(R.id.set_ringtone));
        // Still one statement: the failed copy has to stop before anything is inserted.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());

        assertEquals(ringtone, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        // Null means no toast was shown at all during this test, so neither failure reported
        // success.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
