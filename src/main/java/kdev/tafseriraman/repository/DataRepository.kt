/*
 * Exposes the Quran database queries as RxJava Flowables, turning the results that are not already
 * Flowables into them with toFlowable. Every call reads QuranApp.appDb, so QuranApp.init must have
 * run first or the lateinit access throws. Surah lists pass through SurahMarker to set the Meccan
 * flag. Page loads pass through PageNameMapper, which rewrites line breaks and builds a
 * surah-number-to-code map from SurahCodeTable.
 */
package kdev.tafseriraman.repository

import io.reactivex.Flowable
import kdev.tafseriraman.db.app.AyatItem
import kdev.tafseriraman.db.app.HomeItem
import kdev.tafseriraman.db.app.PageNumberInfo
import kdev.tafseriraman.db.app.SearchItem
import kdev.tafseriraman.db.app.SuratJuzInfo
import kdev.tafseriraman.db.app.isHeader
import kdev.tafseriraman.db.search.SearchDao
import kdev.tafseriraman.ui.QuranApp

class DataRepository {

    // ── public API ────────────────────────────────────────────

    fun loadSurahs(): Flowable<List<HomeItem>> =
        QuranApp.appDb.quranDao().getSuratList()
            .map(SurahMarker::markMeccanSurahs)
            .toFlowable()

    fun loadSearchPage(page: Int): Flowable<List<SearchItem>> =
        QuranApp.appDb.quranDao().getSearchItems(page)
            .toFlowable()

    fun getSurah(surahId: Int): Flowable<PageNumberInfo> =
        QuranApp.appDb.quranDao().getSuratStartPage(surahId)

    fun getPage(pageId: Int): Flowable<SuratJuzInfo> =
        QuranApp.appDb.quranDao().getSuratJuzInfo(pageId)
            .toFlowable()

    fun loadPageWithNames(pageId: Int): Flowable<Pair<List<AyatItem>, Map<Int, String>>> =
        QuranApp.appDb.quranDao().getAyatsByPage(pageId)
            .map(PageNameMapper::buildPageNames)
            .toFlowable()

    fun search(query: String, page: Int): Flowable<List<SearchItem>> =
        QuranApp.appDb.quranDao().search(SearchDao.buildSearchQuery(query, page))
            .toFlowable()

    // ── mapper helpers ────────────────────────────────────────

    private object SurahMarker {
        // Mutates the items in place and returns the same list; only an exact "Meccan" sets
        // isMeccan, and downLocation is nulled on every item, so afterwards only isMeccan carries
        // that distinction.
        fun markMeccanSurahs(surahs: List<HomeItem>): List<HomeItem> {
            surahs.forEach { surah ->
                if (surah.downLocation == "Meccan") surah.isMeccan = true
                surah.downLocation = null   // clear after marking
            }
            return surahs
        }
    }

    private object PageNameMapper {
        fun buildPageNames(
            items: List<AyatItem>
        ): Pair<List<AyatItem>, Map<Int, String>> {
            val names = mutableMapOf<Int, String>()
            // Both a real newline and the two-character backslash-n sequence become CRLF.
            items.forEach { item ->
                item.translation = item.translation
                    .replace("\n",  "\r\n")
                    .replace("\\n", "\r\n")
                // Only header items add an entry; a repeated surah id overwrites its key, and an
                // id missing from SurahCodeTable maps to an empty string.
                if (item.isHeader) {
                    names[item.suratId] = SurahCodeTable.codes[item.suratId] ?: ""
                }
            }
            return items to names
        }
    }
}
