/*
 * Persists the chosen language code in the default shared preferences and returns a Context whose
 * configuration uses the matching locale. applySavedLanguage reads the stored code, falling back
 * to the current default language, and passes it to applyLanguage. applyLanguage saves it again
 * and picks a path by API level: from API 24 it creates a new configuration context, and below
 * that it updates the given context's Resources in place. Every code other than "a1" maps to plain
 * Arabic, and localeFor also sets the JVM default locale.
 */
package kdev.tafseriraman.ui

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import java.util.Locale

object LocaleHelper {

    private const val SELECTED_LANGUAGE = "kdev.local.Selected.Language"

    // Reads the persisted language code, defaulting to device setting on first launch
    private fun getSavedLanguage(context: Context, defaultLanguage: String): String? =
        PreferenceManager.getDefaultSharedPreferences(context)
            .getString(SELECTED_LANGUAGE, defaultLanguage)

    private fun saveLanguage(context: Context, language: String?) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit().putString(SELECTED_LANGUAGE, language).apply()
    }

    // API 24+: creates a new context with the target locale
    @TargetApi(Build.VERSION_CODES.N)
    private fun createLocalizedContext(context: Context, language: String): Context {
        val locale = localeFor(language)

        val newConfig = context.resources.configuration.apply {
            setLocale(locale)
            setLayoutDirection(locale)
        }
        return context.createConfigurationContext(newConfig)
    }

    // API < 24: mutates Resources directly (deprecated but required)
    private fun updateLegacyLocale(context: Context, language: String): Context {
        val locale = localeFor(language)
        Locale.setDefault(locale)

        val resources = context.resources
        val config = resources.configuration.apply {
            @Suppress("DEPRECATION")
            this.locale = locale
            setLayoutDirection(locale)
        }
        // The update changes the existing Resources, so the same context is returned rather than a
        // new one.
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        return context
    }

    // Public entry points
    fun applySavedLanguage(context: Context): Context {
        val deviceLang = Locale.getDefault().language
        val saved = getSavedLanguage(context, deviceLang)
        return applyLanguage(context, saved)
    }

    /**
     * The code is saved before it is applied, so the next applySavedLanguage picks it up; language
     * must be non-null, because both branches assert it with !!.
     */
    fun applyLanguage(context: Context, language: String?): Context {
        saveLanguage(context, language)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            createLocalizedContext(context, language!!)
        else
            updateLegacyLocale(context, language!!)
    }

    // Maps app-internal language codes to Locale objects
    private fun localeFor(language: String): Locale = when (language) {
        "a1" -> Locale("ar", "EG")
        "a2" -> Locale("ar")
        else -> Locale("ar")
    }.also(Locale::setDefault)
}
