/*
 * Pairs a surah id and name with its juz id, which may be null.
 */
package kdev.tafseriraman.db.app

data class SuratJuzInfo(
    val juzId: String?,
    val suratId: Int,
    val name: String
)
