package kdev.tafseriraman.db.app

/**
 * Pager positions run in reverse: pageId 1 gives 603, and pageId 603 gives 1.
 */
fun PageNumberInfo.pagerPosition(): Int = 603 - (pageId - 1)
