package kdev.tafseriraman.db.app

/**
 * Model for ayat item.
 */
data class AyatItemDb(
    val id: Int,
    val ayatId: Int,
    val surat_id: Int,
    val ayat: String,
    var translation: String,
    private val juzId: String?,
    val unicode: String?
)
