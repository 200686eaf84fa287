package swipe.admin.appmanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login kept in the app's shared preferences, under the keys named in Constant.
 */
public class SharedPreference {

    private static final String PREF_NAME = "swipe.admin";

    public static void setDataInSharedPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never stored.
     */
    public static String getSharedPrefData(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }
}
