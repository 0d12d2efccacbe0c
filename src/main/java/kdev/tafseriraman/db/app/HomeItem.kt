package kdev.tafseriraman.db.app

/**
 * Class model that keeps needed info for the home page of the app.
 */
data class HomeItem(
    val suratId: Int,
    val ayatCount: Int,
    val name: String,
    var downLocation: String?
) {
    /**
     * Kept outside the constructor, so equals, hashCode and copy leave it out.
     */
    var isMeccan = false
}
