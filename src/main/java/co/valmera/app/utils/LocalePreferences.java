/*
 * Reads the stored language and country codes from the app's private "valmera_prefs" file. Each
 * falls back to the device's current default when no value is stored; nothing here writes them.
 */
package co.valmera.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The app's chosen language and country, the device's own when none was chosen.
 */
public class LocalePreferences {

    private final SharedPreferences preferences;

    public LocalePreferences(Context context) {
        preferences = context.getSharedPreferences("valmera_prefs", Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return preferences.getString("app_language", Locale.getDefault().getLanguage());
    }

    public String getCountry() {
        return preferences.getString("app_country", Locale.getDefault().getCountry());
    }
}
