/*
 * Shows a one-row list dialog whose single row sends a share-text intent through the system
 * chooser. It also holds helpers for setting view margins and for copying an installed app's APK
 * to external storage and collecting its file URI. Row clicks are handled by a listener set on
 * each row's TextView inside the adapter's getView, not by the dialog's item listener, which is
 * null; every click dismisses the dialog. onCreateDialog creates arrayListapkFilepath, so shareAPK
 * has to run after the dialog is created.
 */
package ir.valrorel.ringtone;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ir.valrorel.ringtone.Utils.AppAssistant;
import ir.valrorel.ringtone.Utils.TinyDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends DialogFragment {

    /**
     * The click handler keys on position, so position 0 is the only row that starts a share; any
     * row added here would only dismiss the dialog.
     */
    String[] items = {"اشتراک گذاری لینک دانلود"};

    AppAssistant appAssistant;
    TinyDB tinyDB;
    LinearLayout layout;
    ImageView link_send, apk_send;
    /**
     * Created empty in onCreateDialog; each shareAPK call adds at most one URI to it.
     */
    ArrayList<Uri> arrayListapkFilepath;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        arrayListapkFilepath = new ArrayList<>();

        // Naming android.R.id.text1 makes ArrayAdapter bind each string into that TextView of the
        // stock select_dialog_item row layout.
        ListAdapter adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.select_dialog_item, android.R.id.text1, items) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);

                // Both are built again on every getView call, replacing the earlier instances; the
                // typeface itself is read from the static AppAssistant.FONT.
                appAssistant = new AppAssistant(getContext());
                tinyDB = new TinyDB(getContext());
                textView.setTextSize(16);
                textView.setTypeface(AppAssistant.FONT, Typeface.BOLD);
                textView.setGravity(Gravity.CENTER);
                // The listener sits on the TextView, so a tap on the row's text runs it instead of
                // the dialog's item-click path.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (position == 0) {
                            String link = "سلام اینو نصب کن جالبه" + "\n\n" + "https://cafebazaar.ir/app/ir.valrorel.ringtone/?l=fa";
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "اشتراک گذاری");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                            // createChooser makes the system show an app picker every time instead
                            // of using a remembered default handler.
                            startActivity(Intent.createChooser(sendIntent, "اشتراک توسط ؟"));
                        }

                        // Runs for every position, so the dialog closes right after the chooser is
                        // requested.
                        dismiss();
                    }
                });
                return view;
            }
        };

        // Passing null as the adapter's click listener leaves row clicks entirely to the TextView
        // listener set in getView.
        return new AlertDialog.Builder(getActivity())
                .setAdapter(adapter, null)
                .setPositiveButton("", null)
                .create();
    }

    /**
     * Margins are in pixels. If the view's layout params are not MarginLayoutParams, or are null,
     * nothing changes; otherwise requestLayout makes the new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Queries launcher activities and, for each one whose package name equals APK_name, copies
     * that package's installed base APK into a Folder directory under external storage, named
     * after the activity's label plus .apk. If nothing matches, file stays null and no URI is
     * added. If several launcher activities match, each repeats the copy, and only the last result
     * decides whether a URI is added.
     */
    public void shareAPK(String APK_name) {
        File file = null;
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = getContext().getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(i, 0);

        for (ResolveInfo ri : resolveInfos) {
            if (ri.activityInfo.packageName.equals(APK_name)) {
                File orignialFile = new File(ri.activityInfo.applicationInfo.publicSourceDir);
                Log.v("file--", " " + orignialFile.getName().toString() + "----" + ri.loadLabel(getContext().getPackageManager()));

                try {
                    String fileName = ri.loadLabel(getContext().getPackageManager()).toString();
                    Log.d("file_name--", " " + fileName);
                    //create a copy of the apk for sharing
                    file = new File(Environment.getExternalStorageDirectory().toString() + "/Folder");
                    // mkdirs returns false when the directory already exists, and that result is
                    // ignored; a real failure shows up as an IOException when the file is created
                    // or opened below.
                    file.mkdirs();
                    file = new File(file.getPath() + "/" + fileName + ".apk");
                    file.createNewFile();

                    try (InputStream in = new FileInputStream(orignialFile);
                         OutputStream out = new FileOutputStream(file)) {

                        byte[] buffer = new byte[4096];
                        int len;
                        // Copies in 4096-byte chunks until read returns -1 at the end of the file.
                        // The streams are closed whether or not the copy succeeds.
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    }
                    System.out.println("File copied.");
                } catch (FileNotFoundException ex) {
                    System.out.println(ex.getMessage() + " in the specified directory.");
                    file = null;

                } catch (IOException e) {
                    System.out.println(e.getMessage());
                    file = null;
                }
            }
        }

        // A copy that threw an exception leaves file null, so a partial or empty file is not
        // added here.
        if (file != null) {
            arrayListapkFilepath.add(Uri.fromFile(new File(file.getAbsolutePath())));
        }
    }
}
