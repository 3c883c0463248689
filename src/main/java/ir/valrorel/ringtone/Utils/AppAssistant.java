package ir.valrorel.ringtone.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

/**
 * The app's font, Persian digits and toasts.
 */
public class AppAssistant {

    /**
     * No font file ships with the app, so the views take the platform's default typeface.
     */
    public static Typeface FONT = Typeface.DEFAULT;

    private static final String PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹";

    public AppAssistant(Context context) {
    }

    /**
     * Turns each digit 0-9 into its Persian digit and leaves the rest of the text as it is.
     */
    public String toPersianNumber(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // c - '0' picks the Persian digit: '7' gives index 7. Only ASCII 0-9 match, so digits
            // that are already Persian pass through unchanged.
            builder.append(c >= '0' && c <= '9' ? PERSIAN_DIGITS.charAt(c - '0') : c);
        }
        return builder.toString();
    }

    /**
     * length is a Toast length: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public void ShowToast(Context context, String text, int length) {
        Toast.makeText(context, text, length).show();
    }
}
