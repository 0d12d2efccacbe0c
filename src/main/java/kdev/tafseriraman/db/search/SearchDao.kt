package kdev.tafseriraman.db.search

import a.o.a.a_2
import a.o.a.e_2
import c.a.f
import c.a.l
import kdev.tafseriraman.db.app.AyatItem
import kdev.tafseriraman.db.app.HomeItem
import kdev.tafseriraman.db.app.PageNumberInfo
import kdev.tafseriraman.db.app.SearchItem
import kdev.tafseriraman.db.app.SuratJuzInfo

interface SearchDao
{
    fun getSuratList(): l<List<HomeItem>>

    fun searchVerses(query: e_2): l<List<SearchItem>>

    fun getSuratTitle(suratId: Int): l<SuratJuzInfo>

    fun getVerseLocation(verseId: Int): f<PageNumberInfo>

    fun getSearchResults(offset: Int): l<List<AyatItem>>

    fun getSearchPage(page: Int): l<List<SearchItem>>

    companion object builder
    {
        // The LIMIT clause reads "offset, count", so size is the number of rows already loaded and
        // each call returns at most 200 more. For example, size 400 returns rows 401 to 600.
        fun buildSearchQuery(search: String, size: Int): a_2
        {
            // Quotes are doubled so the search text stays inside the SQL string literals
            val escaped = search.replace("'", "''")
            // All three text columns are matched with a substring LIKE, so a verse is returned if
            // any one of them contains the text.
            return a_2(
                    "SELECT q.id, q.surat_id, q.ayat_id, q.quran, q.page_id, " +
                            "surat_info.name, surat_info.unicode " +
                            "FROM quran As q JOIN surat_info ON surat_info.surat_id = q.surat_id WHERE " +
                            "q.quran_search LIKE '%$escaped%' " +
                            "OR q.quran LIKE '%$escaped%' " +
                            "OR q.tafsir LIKE '%$escaped%' " +
                            "LIMIT $size, 200"
            )
        }
    }
}
