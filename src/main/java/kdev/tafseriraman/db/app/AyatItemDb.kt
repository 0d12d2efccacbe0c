package kdev.tafseriraman.db.app

/**
 * Model for ayat item.
 */
data class AyatItem(
    val id: Int,
    val ayatId: Int,
    val suratId: Int,
    val ayat: String,
    var translation: String,
    private val juzId: String?,
    val unicode: String?
)
