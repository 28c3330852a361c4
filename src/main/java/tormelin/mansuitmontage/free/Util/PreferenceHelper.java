package tormelin.mansuitmontage.free.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's int preferences in one SharedPreferences file. MainApplication.onCreate calls init
 * before any screen reads or writes them.
 */
public class PreferenceHelper {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    // The screens call both names; they write the same store.
    public static void putInt(String key, int value) {
        setInt(key, value);
    }
}
