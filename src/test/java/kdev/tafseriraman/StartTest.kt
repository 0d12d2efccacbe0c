/*
 * Robolectric tests of the first start. They check that the bundled database is installed into the
 * app's database directory and version 3 is recorded under the b4 preference. They also check the
 * switch to Arabic right-to-left and the listing of all 114 surahs. restartWithInstalled alters
 * the installed file and its recorded version, so rerunning startup shows whether the file is
 * replaced or kept.
 */
package kdev.tafseriraman

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kdev.tafseriraman.ui.QuranApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class StartTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication() as QuranApplication
    private val prefs get() = app.getSharedPreferences("quran_pref", Context.MODE_PRIVATE)

    /**
     * Reads the installed file straight through Android's SQLite, bypassing Room, to count surah
     * rows.
     */
    private fun surahRows(): Long = SQLiteDatabase.openDatabase(app.getDatabasePath("quran").path, null, 0).use {
        android.database.DatabaseUtils.queryNumEntries(it, "surat_info")
    }

    /** Installs a changed database file recorded as [version], then starts the process again. */
    private fun restartWithInstalled(version: Int) {
        // Closes Room's connection so the file can be edited, then keeps only surah 1 so the
        // altered file can be told from a fresh copy.
        AppDriver.endProcess()
        SQLiteDatabase.openDatabase(app.getDatabasePath("quran").path, null, 0).use { it.delete("surat_info", "surat_id > ?", arrayOf("1")) }
        prefs.edit().putInt("b4", version).commit()
        // Runs the application's startup again, as a new process would.
        app.onCreate()
    }

    @Test
    fun firstStartInstallsDatabaseAndRunsInArabic() {
        val activity = AppDriver.launch().get()

        assertEquals(3, prefs.getInt("b4", 0))
        assertEquals(114L, surahRows())
        assertEquals("جوزئی", QuranApp.resourceStrings[R.string.juzi])
        assertEquals("ar", activity.resources.configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.window.decorView.layoutDirection)
    }

    @Test
    fun olderInstalledVersionIsReplacedAndCurrentOneKept() {
        AppDriver.launch()

        restartWithInstalled(3)
        // Recorded version 3 equals the current one, so the altered file is kept with its one row.
        assertEquals(1L, surahRows())

        restartWithInstalled(2)
        // Version 2 is older, so the full file is installed again and 3 is recorded.
        assertEquals(114L, surahRows())
        assertEquals(3, prefs.getInt("b4", 0))
    }

    @Test
    fun surahListShowsEachSurahFromDatabase() {
        val activity = AppDriver.launch().get()
        val list = activity.findViewById<RecyclerView>(R.id.surat_list)
        assertTrue(AppDriver.idleUntil { list.childCount > 1 })

        assertEquals(114, list.adapter!!.itemCount)
        fun row(i: Int) = list.getChildAt(i).let { v ->
            listOf(R.id.surat_name, R.id.ayat_count, R.id.down_loc).map { v.findViewById<TextView>(it).text.toString() }
        }
        assertEquals(listOf("١- سورەتی الفاتحة", "ئایەتەکان\n٧", "مەککی"), row(0))
        assertEquals(listOf("٢- سورەتی البقرة", "ئایەتەکان\n٢٨٦", "مەدەنی"), row(1))
    }
}
