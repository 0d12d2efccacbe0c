/*
 * Base activity that wraps each non-null incoming context with LocaleHelper.applySavedLanguage
 * before attaching it, and passes a null context through unchanged.
 */
package kdev.tafseriraman.screen.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import kdev.tafseriraman.ui.LocaleHelper

abstract class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(base: Context?) {
        if (base == null) {
            super.attachBaseContext(base)
        } else {
            super.attachBaseContext(LocaleHelper.applySavedLanguage(base))
        }
    }
}
