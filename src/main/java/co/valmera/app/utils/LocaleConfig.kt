/*
 * Turns a language and country pair into a Configuration with that locale. A null or empty
 * language falls back to the device default, and a null country becomes an empty one.
 */
package co.valmera.app.utils

import android.content.res.Configuration

import java.util.Locale

/**
 * Builds the configuration that gives a context the app's chosen locale.
 */
class LocaleConfig {
    companion object {
        fun createConfiguration(language: String?, country: String?): Configuration {
            val locale = if (language.isNullOrEmpty()) Locale.getDefault() else Locale(language, country ?: "")
            val config = Configuration()
            config.setLocale(locale)
            return config
        }
    }
}
