/*
 * Declares the Quran database reads as RxJava Single or Flowable streams: the surah list, text
 * search, SuratJuzInfo for a page, a surah's start page, a page's verses and paged search items.
 * The companion builds the raw query that search takes.
 */
package kdev.tafseriraman.db.search

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import io.reactivex.Flowable
import io.reactivex.Single
import kdev.tafseriraman.db.app.AyatItem
import kdev.tafseriraman.db.app.HomeItem
import kdev.tafseriraman.db.app.PageNumberInfo
import kdev.tafseriraman.db.app.SearchItem
import kdev.tafseriraman.db.app.SuratJuzInfo

interface SearchDao
{
    fun getSuratList(): Single<List<HomeItem>>

    fun search(query: SupportSQLiteQuery): Single<List<SearchItem>>

    fun getSuratJuzInfo(pageId: Int): Single<SuratJuzInfo>

    fun getSuratStartPage(suratId: Int): Flowable<PageNumberInfo>

    fun getAyatsByPage(pageId: Int): Single<List<AyatItem>>

    fun getSearchItems(offset: Int): Single<List<SearchItem>>

    companion object
    {
        // Matches the text anywhere in quran_search, quran or tafsir and joins surat_info for the
        // name. In SQLite, LIMIT a, b skips a rows and then takes b, so size is an offset: size 0
        // gives rows 1 to 200, and size 200 gives rows 201 to 400.
        fun buildSearchQuery(search: String, size: Int): SimpleSQLiteQuery
        {
            // Quotes are doubled so the search text stays inside the SQL string literals
            val escaped = search.replace("'", "''")
            return SimpleSQLiteQuery(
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
