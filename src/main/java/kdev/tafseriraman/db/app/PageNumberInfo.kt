package kdev.tafseriraman.db.app

/**
 * pageId is the stored page number that pagerPosition converts into the reader's pager position.
 */
data class PageNumberInfo(val id: Int, val pageId: Int)
