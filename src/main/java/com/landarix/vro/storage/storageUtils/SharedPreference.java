/*
 * Keeps one process-wide wrapper around the private preferences file
 * "wit_player_shared_preferences" and offers typed getters and setters over it.
 * getInstance(Context) creates the instance on its first call; the no-argument getInstance only
 * returns it, and throws IllegalStateException until that has happened. Setters share one editor
 * and call apply, which updates values in memory at once and writes them to disk in the
 * background.
 */
package com.landarix.vro.storage.storageUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    private static SharedPreference sharedPreference;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefsEditor;

    /**
     * The constructor is public, so extra instances can be made; they read and write the same file
     * as the singleton.
     */
    public SharedPreference(Context mContext)  {
        sharedPreferences = mContext.getSharedPreferences("wit_player_shared_preferences", Context.MODE_PRIVATE);
        prefsEditor = sharedPreferences.edit();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static SharedPreference getInstance(Context context) {
        if (sharedPreference == null) {
            sharedPreference = new SharedPreference(context);
        }
        return sharedPreference;
    }

    public synchronized static SharedPreference getInstance() {
        if (sharedPreference == null) {
            throw new IllegalStateException(SharedPreference.class.getSimpleName() +
                    " is not initialized, call getInstance(...) first");
        }
        return sharedPreference;
    }

    public int getIntPreference(String pref_name) {
        // A missing key reads as 0; use the two-argument overload when 0 is a meaningful stored
        // value.
        return sharedPreferences.getInt(pref_name, 0);
    }
    public int getIntPreference(String pref_name, int defaultValue) {
        return sharedPreferences.getInt(pref_name, defaultValue);
    }
    public void setIntPreference(String pref_name, int pref_value) {
        prefsEditor.putInt(pref_name, pref_value).apply();
    }

    public String getStringPreference(String pref_name) {
        return sharedPreferences.getString(pref_name, "");
    }
    public void setStringPreference(String pref_name, String pref_value) {
        prefsEditor.putString(pref_name, pref_value).apply();
    }

    public Boolean getBooleanPreference(String pref_name) {
        return sharedPreferences.getBoolean(pref_name, false);
    }
    public void setBooleanPreference(String pref_name, Boolean pref_value) {
        prefsEditor.putBoolean(pref_name, pref_value).apply();
    }

    /**
     * Clear All SharedPreference data
     */
    public void clearPrefs() {
        // Removes every key in the file, not only the keys named in SharedPreferenceKeys.
        prefsEditor.clear().apply();
    }

}
