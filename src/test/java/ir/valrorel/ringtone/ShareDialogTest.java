/*
 * Tests ShareDialog.shareAPK against a package installed in the shadow package manager. The test
 * writes a small file as that package's APK and gives the package a launcher activity. It then
 * checks that shareAPK copies the file byte for byte into a folder under external storage, named
 * after the app's label, and records the copy's file URI. A second call, for a package that has no
 * launcher activity, must add nothing to the recorded list.
 */
package ir.valrorel.ringtone;

import static ir.valrorel.ringtone.MainActivityTest.start;
import static ir.valrorel.ringtone.MainActivityTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void shareApkCopiesALaunchablePackageFile() throws Exception {
        MainActivity activity = start();
        tap(activity.findViewById(R.id.share_button));
        ShareDialog dialog = (ShareDialog) activity.getFragmentManager().findFragmentByTag("share");

        // Five known bytes let the copy be compared exactly.
        File apk = File.createTempFile("sample", ".apk");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(apk.toPath(), bytes);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.sample";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.publicSourceDir = apk.getPath();
        // The label names the copy: "Sample" becomes Sample.apk in the folder.
        info.applicationInfo.nonLocalizedLabel = "Sample";
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(info.packageName, "com.example.sample.Main");
        // A launcher activity with a MAIN/LAUNCHER filter is what the second call's package lacks.
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);

        dialog.shareAPK("com.example.sample");
        File copy = new File(Environment.getExternalStorageDirectory(), "Folder/Sample.apk");
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        assertEquals(Arrays.asList(Uri.fromFile(copy)), dialog.arrayListapkFilepath);

        // a package with no launcher activity records nothing
        dialog.shareAPK("com.example.none");
        // com.example.none is not installed and has no launcher activity, so the list keeps only
        // the single URI from the first call.
        assertEquals(1, dialog.arrayListapkFilepath.size());
    }
}
