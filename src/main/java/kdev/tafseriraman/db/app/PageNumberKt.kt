package kdev.tafseriraman.db.app

/**
 * Page numbers run in reverse: pageId 1 gives 603, and pageId 603 gives 1.
 */
fun PageNumberInfo.pageNumber(): Int = 603 - (pageId - 1)
