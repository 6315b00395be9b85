/*
 * Wraps the app's private "preferences" file. Each getter returns the stored value or the given
 * default, and each setter writes one key through an editor.
 */
package br.com.galvidor.egl.vogue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings and stored choices, kept in its shared preferences.
 */
@Singleton
public class PreferencesService {
    private final SharedPreferences _preferences;

    @Inject
    public PreferencesService(Context context) {
        _preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return _preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // apply changes the in-memory values at once, so a following get sees the new value, and
        // writes to disk in the background.
        _preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return _preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        _preferences.edit().putBoolean(key, value).apply();
    }
}
