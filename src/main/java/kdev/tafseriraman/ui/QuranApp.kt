/*
 * Process-wide singleton that holds the app database, a lazily created DataRepository and a cache
 * of number-word and title strings. init must run before appDb or the cached strings are read. It
 * opens the database through AppDatabaseProvider, then fills resourceStrings from the ones and
 * tens arrays plus four single ids.
 */
package kdev.tafseriraman.ui

import android.app.Application
import android.util.SparseArray
import kdev.tafseriraman.R
import kdev.tafseriraman.db.AppDb
import kdev.tafseriraman.db.AppDatabaseProvider
import kdev.tafseriraman.repository.DataRepository

object QuranApp {
    // Set by init()
    lateinit var appDb: AppDb

    fun init(application: Application) {
        appDb = AppDatabaseProvider.getDatabase(application)
        cacheStrings(application)
    }

    val dataRepository: DataRepository by lazy { DataRepository() }

    /**
     * Keyed by resource id; the capacity of 30 covers the 23 distinct ids, because twenty is both
     * in tensResIds and put a second time.
     */
    val resourceStrings = SparseArray<String>(30)

    private fun cacheStrings(application: Application) {
        onesResIds.forEach { resId ->
            resourceStrings.put(resId, application.getString(resId))
        }

        tensResIds.forEach { resId ->
            resourceStrings.put(resId, application.getString(resId))
        }

        resourceStrings.put(R.string.twenty, application.getString(R.string.twenty))

        resourceStrings.put(R.string.thirdy, application.getString(R.string.thirdy))

        resourceStrings.put(R.string.surati, application.getString(R.string.surati))

        resourceStrings.put(R.string.juzi, application.getString(R.string.juzi))
    }
    val onesResIds = intArrayOf(
        R.string.one, R.string.two, R.string.three, R.string.four, R.string.five,
        R.string.six, R.string.seven, R.string.eithg, R.string.nine
    )

    /**
     * getJuzTitle indexes this array with juz - 10, so juz 10..20 map to indexes 0..10, and twenty
     * sits at index 10.
     */
    val tensResIds = intArrayOf(
        R.string.ten, R.string.eleven, R.string.twelve, R.string.thirdteen, R.string.fourten,
        R.string.fivten, R.string.sixten, R.string.seventing, R.string.eithging,
        R.string.ninten, R.string.twenty
    )
}
