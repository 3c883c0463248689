package ir.valrorel.ringtone.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small key-value store over the default SharedPreferences. A missing string reads as "" and a
 * missing int as 0.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context context) {
        // This is the same preferences file that holds "flist", so TinyDB keys and "flist" share
        // one key space.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the next get sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
