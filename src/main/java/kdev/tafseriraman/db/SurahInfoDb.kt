package kdev.tafseriraman.db

/**
 * Row of the surat_info table: one per surah, with its Meccan or Medinan down_location.
 */
data class SurahInfoDb(
    val suratId: Int,
    val ayatCount: Int,
    val name: String,
    val downLocation: String?,
    val unicode: String?
)
