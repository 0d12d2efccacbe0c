package kdev.tafseriraman.repository

import c.a.f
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

    fun loadSurahs(): f<List<HomeItem>> =
        QuranApp.appDb.mainDao().getSurahs()
            .a(SurahMarker::markMeccanSurahs)
            .a()

    fun loadSearchPage(page: Int): f<List<SearchItem>> =
        QuranApp.appDb.mainDao().getSearchItems(page)
            .a()

    fun getSurah(surahId: Int): f<PageNumberInfo> =
        QuranApp.appDb.mainDao().getPageNumberInfo(surahId)

    fun getPage(pageId: Int): f<SuratJuzInfo> =
        QuranApp.appDb.mainDao().getSuratJuz(pageId)
            .a()

    fun loadPageWithNames(pageId: Int): f<Pair<List<AyatItem>, Map<Int, String>>> =
        QuranApp.appDb.mainDao().getAyats(pageId)
            .a(PageNameMapper::buildPageNames)
            .a()

    fun search(query: String, page: Int): f<List<SearchItem>> =
        QuranApp.appDb.mainDao().search(SearchDao.builder(query, page))
            .a()

    // ── mapper helpers ────────────────────────────────────────

    private object SurahMarker {
        // The Meccan test must run before downLocation is nulled; after this every item's
        // downLocation is null, so calling it twice on the same list marks nothing new but keeps
        // earlier flags.
        fun markMeccanSurahs(surahs: List<HomeItem>): List<HomeItem> {
            surahs.forEach { surah ->
                if (surah.downLocation == "Meccan") surah.downloaded = true
                surah.downLocation = null   // clear after marking
            }
            return surahs
        }
    }

    private object PageNameMapper {
        fun buildPageNames(
            items: List<AyatItem>
        ): Pair<List<AyatItem>, Map<Int, String>> {
            // Keyed by surah id, so a page holding two headers of one surah keeps a single entry.
            val names = mutableMapOf<Int, String>()
            items.forEach { item ->
                item.translation = item.translation
                    .replace("\n",  "\r\n")
                    .replace("\\n", "\r\n")
                if (item.isHeader()) {
                    // An id outside 1..114 yields an empty string rather than a missing key.
                    names[item.suratId] = SurahCodeTable.codes[item.suratId] ?: ""
                }
            }
            return items to names
        }
    }
}
