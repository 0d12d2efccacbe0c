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

    /**
     * Must run before any DataRepository call or resourceStrings lookup, since appDb is lateinit.
     */
    fun init(application: Application) {
        appDb = AppDatabaseProvider.getDatabase(application)
        cacheStrings(application)
    }

    val dataRepository: DataRepository by lazy { DataRepository() }

    /**
     * Capacity 30 is a hint; the SparseArray grows if more ids are cached.
     */
    val resourceStrings = SparseArray<String>(30)

    private fun cacheStrings(application: Application) {
        onesResIds.forEach { resId ->
            val str = application.getString(resId)
            resourceStrings.put(resId, str)
        }

        tensResIds.forEach { resId ->
            val str = application.getString(resId)
            resourceStrings.put(resId, str)
        }

        // Twenty
        val hundreds = application.getString(R.string.twenty)
        // R.string.twenty is also the last entry of tensResIds, so this repeats that put with the
        // same value.
        resourceStrings.put(R.string.twenty, hundreds)

        // Thirdy
        val thirdy = application.getString(R.string.thirdy)
        resourceStrings.put(R.string.thirdy, thirdy)

        // Surati
        val surati = application.getString(R.string.surati)
        resourceStrings.put(R.string.surati, surati)

        // Juzi
        val juzi= application.getString(R.string.juzi)
        resourceStrings.put(R.string.juzi, juzi)
    }
    val onesResIds = intArrayOf(
        R.string.one, R.string.two, R.string.three, R.string.four, R.string.five,
        R.string.six, R.string.seven, R.string.eithg, R.string.nine
    )

    val tensResIds = intArrayOf(
        R.string.ten, R.string.eleven, R.string.twelve, R.string.thirdteen, R.string.fourten,
        R.string.fivten, R.string.sixten, R.string.seventing, R.string.eithging,
        R.string.ninten, R.string.twenty
    )
}
