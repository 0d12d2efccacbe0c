package kdev.tafseriraman.db.app

/**
 * pageId is the stored page number that pagerPosition converts into the reader's pager position.
 */
data class PageNumberInfo(val id: Int, val pageId: Int)

/**
 * Pager positions run in reverse: pageId 1 gives 603, and pageId 603 gives 1.
 */
fun PageNumberInfo.pagerPosition(): Int = 604 - pageId
