/*
 * Wraps the app's default shared preferences in a singleton that must get a context through
 * initialize before any read or write. Strings and booleans are stored directly. Other objects are
 * turned into JSON with Gson, stored as strings and read back by class. Writes use apply, so the
 * in-memory preferences change at once and the disk write happens in the background.
 */
package pt.pse.psemobilitypanel.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class SharedPreferencesHelper {

    private static final String TAG = SharedPreferencesHelper.class.getCanonicalName();

    private static SharedPreferencesHelper instance;

    private Context context = null;

    private SharedPreferencesHelper() {

    }

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    public void initialize(Context context) {
        setContext(context);
    }

    /**
     * Looked up on every call rather than held; the stored context is null until initialize runs.
     */
    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setPreferences(String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setPreferences(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public String getPreferences(String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }


    public boolean getPreferences(String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Overload resolution sends String values and primitive booleans to the typed versions above,
     * so this one handles other objects; a null value is stored as the JSON text "null".
     */
    public <T> void setPreferences(String key, T value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(key, json);
        editor.apply();

    }

    public <T> T getPreferences(Class<T> tClass, String key) {
        Gson gson = new Gson();
        // Returns null when the key is missing; a stored string that is not valid JSON for tClass
        // makes Gson throw.
        String object = getPreferences(context).getString(key, null);
        if (object == null) {
            return null;
        } else {
            return gson.fromJson(object, tClass);
        }
    }

    public void removePreference(String key) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key in the default preferences, including the "user_data" record that
     * SessionUserHelper reads.
     */
    public void clearPreferences() {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.clear();
        editor.apply();
    }

}
