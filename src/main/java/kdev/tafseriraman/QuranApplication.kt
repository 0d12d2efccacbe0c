package kdev.tafseriraman

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import kdev.tafseriraman.ui.QuranApp

/**
 * Stores the running application in the companion so getApplication can reach it, then initialises
 * QuranApp with it.
 */
class QuranApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        QuranApp.init(this)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs right after the base context is attached, before onCreate, so the extra dex files
        // load before any app class needs them.
        MultiDex.install(this)
    }

    companion object {
        private var instance: QuranApplication? = null

        /**
         * Throws if called before onCreate has run, because instance is still null until then.
         */
        fun getApplication(): QuranApplication = instance!!
    }
}
