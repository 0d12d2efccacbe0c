/*
 * Declares the Room database at schema version 3 over ayat and surah rows, with searches reached
 * through quranDao.
 */
package kdev.tafseriraman.db

import androidx.room.Database
import androidx.room.RoomDatabase
import kdev.tafseriraman.db.app.AyatItem
import kdev.tafseriraman.db.search.SearchDao

@Database(
    entities = [AyatItem::class, SurahInfoDb::class],
    version = 3,
    exportSchema = true)
abstract class AppDb : RoomDatabase() {
    abstract fun quranDao(): SearchDao

    companion object {
        /**
         * The same name is used by the provider when it copies the asset.
         */
        const val NAME = "quran"
    }
}
