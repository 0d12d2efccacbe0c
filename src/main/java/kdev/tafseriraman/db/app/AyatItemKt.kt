package kdev.tafseriraman.db.app

/**
 * An ayat whose ayatId is 1 opens its surat, so it is treated as the header.
 */
val AyatItem.isHeader: Boolean get() = ayatId == 1
