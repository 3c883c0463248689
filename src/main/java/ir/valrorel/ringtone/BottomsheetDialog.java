/*
 * Turns the tone that a list row last chose into the phone's ringtone, notification sound or alarm
 * sound. onCreateView inflates the sheet, creates the TinyDB and AppAssistant helpers, and then
 * wires three rows through bindRow. Each row is tied to one RingtoneManager type and one toast
 * text. A tap hands the stored resource id and file name to FavouritesRecyclerAdapter.setSong and
 * then closes the sheet.
 */
package ir.valrorel.ringtone;

import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.valrorel.ringtone.Utils.Adapters.FavouritesRecyclerAdapter;
import ir.valrorel.ringtone.Utils.AppAssistant;
import ir.valrorel.ringtone.Utils.TinyDB;

/**
 * The set sheet that a row's set button opens. The row writes its tone under the "last_*" TinyDB
 * keys first; each of the three rows here makes that tone the ringtone, notification or
 * alarm sound, through the RingtoneManager type that setSong takes.
 */
public class BottomsheetDialog extends BottomSheetDialogFragment {

    /**
     * Set in onCreateView before any listener exists, so every tap can read the "last_*" keys
     * through it.
     */
    TinyDB tinyDB;
    AppAssistant appAssistant;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_dialog, container, false);

        tinyDB = new TinyDB(getContext());
        appAssistant = new AppAssistant(getContext());

        bindRow(view, R.id.set_ringtone, R.id.set_ringtone_img, RingtoneManager.TYPE_RINGTONE, "به عنوان آهنگ زنگ انتخاب شد");
        bindRow(view, R.id.set_elan, R.id.set_elan_img, RingtoneManager.TYPE_NOTIFICATION, "به عنوان آهنگ اعلانات انتخاب شد");
        bindRow(view, R.id.set_alarm, R.id.set_alarm_img, RingtoneManager.TYPE_ALARM, "به عنوان آهنگ هشدار ها انتخاب شد");

        return view;
    }

    /**
     * Gives the text and its icon one shared listener, so a tap on either view sets the same sound
     * type; type is passed to setSong unchanged.
     */
    private void bindRow(View view, int textId, int imageId, final int type, final String toast) {
        TextView text = view.findViewById(textId);
        text.setTypeface(AppAssistant.FONT, Typeface.BOLD);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys are read when the row is tapped, not when the sheet is built, so they
                // hold what the opening row wrote just before. A missing key reads as 0 or ""
                // through TinyDB. The toast shows only when setSong returns true.
                if (FavouritesRecyclerAdapter.setSong(getContext(), type, tinyDB.getInt("last_resid"), tinyDB.getString("last_real_name"))) {
                    appAssistant.ShowToast(getContext(), toast, Toast.LENGTH_LONG);
                }
                // Runs whether setSong succeeded or not, so a failed set still closes the sheet,
                // just without a message.
                dismiss();
            }
        };
        text.setOnClickListener(listener);
        view.findViewById(imageId).setOnClickListener(listener);
    }
}
