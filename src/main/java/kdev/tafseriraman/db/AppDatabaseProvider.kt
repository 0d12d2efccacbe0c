/*
 * Creates one Room database for the whole app on first request, and before that copies a bundled
 * SQLite asset into the database path. getDatabase is synchronized, so two callers arriving at
 * once still build it only once; buildDatabase always runs the copy before Room opens the file.
 * The migrations from 1 to 2 and 2 to 3 are registered but change no tables.
 */
package kdev.tafseriraman.db

import android.app.Application
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.FileOutputStream

object AppDatabaseProvider {

    private var database: AppDb? = null

    private val migrationFactory = { from: Int, to: Int ->
        NoOpMigration(from, to)
    }

    private fun installDatabase(application: Application) {
        val pref = application.getSharedPreferences("quran_pref", Application.MODE_PRIVATE)
        val quranFile = application.getDatabasePath(AppDb.NAME)
        val installedDbVer = pref.getInt("b4", 1)
        // The copy is skipped only when the file exists and the stored version is at least 3; a
        // missing key reads as 1, so a fresh install always copies.
        if (quranFile.exists() && installedDbVer >= 3) {
            return
        }
        quranFile.parentFile.mkdirs()
        val quranBuffer = application.assets.open("quran.sqlite")
        try {
            quranBuffer.use {
                FileOutputStream(quranFile).use { outputStream -> quranBuffer.copyTo(outputStream) }
            }
            // The version is saved only after a complete copy, so a failed copy runs again on the
            // next build.
            pref.edit().putInt("b4", 3).apply()
        } catch (error: Throwable) {
            throw RuntimeException("The quran database couldn't be installed.", error)
        }
    }

    private fun buildDatabase(application: Application) {
        installDatabase(application)
        val builder = Room.databaseBuilder(application, AppDb::class.java, AppDb.NAME)
        builder.addMigrations(migrationFactory(1, 2))
        builder.addMigrations(migrationFactory(2, 3))
        builder.allowMainThreadQueries()
        database = builder.build()
    }

    @Synchronized
    fun getDatabase(application: Application): AppDb {
        if (database == null) {
            buildDatabase(application)
        }
        return database!!
    }

    private class NoOpMigration internal constructor(startVersion: Int, endVersion: Int) :
        Migration(startVersion, endVersion) {
        /**
         * Doing nothing lets Room open an older file without dropping or altering its tables.
         */
        override fun migrate(database: SupportSQLiteDatabase) = Unit

    }

}
