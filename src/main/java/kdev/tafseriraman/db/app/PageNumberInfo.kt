package kdev.tafseriraman.db.app

/**
 * pageId is the stored page index that pageNumber converts into a displayed number.
 */
data class PageNumberInfo(val id: Int, val pageId: Int)
