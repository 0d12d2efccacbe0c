package kdev.tafseriraman.db.app

/**
 * An ayat whose ayatId is 1 opens its surat, so it is treated as the header.
 */
val AyatItemDb.isHeader: Boolean get() = ayatId == 1
