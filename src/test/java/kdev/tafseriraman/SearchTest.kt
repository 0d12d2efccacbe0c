/*
 * Robolectric tests of verse search. They cover SearchActivity opened from the home toolbar,
 * SearchViewModel driven directly, and the query normalizer and repository. Results arrive in
 * pages of 200 rows at increasing offsets. An empty query lists every verse, 27 in the installed
 * database, and addVerses grows the table so paging can be tested.
 */
package kdev.tafseriraman

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kdev.tafseriraman.screen.DetailActivity
import kdev.tafseriraman.screen.SearchActivity
import kdev.tafseriraman.screen.SearchQueryNormalizer
import kdev.tafseriraman.screen.viewmodel.SearchViewModel
import kdev.tafseriraman.ui.QuranApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.android.controller.ActivityController

class SearchTest : AppTest() {

    /** Adds [count] verses to the installed database, each with [tafsir] as its commentary. */
    private fun addVerses(count: Int, tafsir: String) {
        val db = QuranApp.appDb.openHelper.writableDatabase
        db.beginTransaction()
        (10000 until 10000 + count).forEach {
            // Positional insert in the table's column order: id, surat_id 2, ayat_id equal to the
            // id, verse text, search text, commentary, juz_id 1, page_id 3.
            db.execSQL("INSERT INTO quran VALUES (?, 2, ?, ?, ?, ?, 1, 3)", arrayOf<Any>(it, it, "آية $it", "اية $it", tafsir))
        }
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    /** Taps the search button on the home toolbar and starts the screen it asks for. */
    private fun openSearch(): ActivityController<SearchActivity> {
        val main = AppDriver.launch().get()
        main.findViewById<View>(R.id.btn_search).performClick()
        // Returns only once the results list has an adapter.
        return AppDriver.follow(main, SearchActivity::class.java).also { AppDriver.idleUntil { it.get().list.adapter != null } }
    }

    private val SearchActivity.list get() = findViewById<RecyclerView>(R.id.search_list)

    private fun SearchActivity.type(text: String, expectedRows: Int) {
        findViewById<EditText>(R.id.search).setText(text)
        // setText alone starts the search. The wait ends when the row count matches and at least
        // one row is laid out.
        assertTrue(AppDriver.idleUntil { list.adapter?.itemCount == expectedRows && list.childCount > 0 })
    }

    private fun RecyclerView.texts(row: Int) = findViewHolderForAdapterPosition(row)!!.itemView.let { v ->
        listOf(R.id.surat_name, R.id.page_num, R.id.ayat).map { v.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun emptyBoxListsAllVersesAndScrollingLoadsTheNextPage() {
        addVerses(450, "sample")
        val search = openSearch().get()
        // The table now holds 27 installed plus 450 added rows, but only the first page of 200 is
        // loaded.
        assertTrue(AppDriver.idleUntil { search.list.adapter?.itemCount == 200 })
        assertEquals(listOf("الفاتحة: ١", "لاپەڕە: ١", "بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ"), search.list.texts(0))

        val list = search.list
        list.scrollToPosition(170)
        AppDriver.idleUntil { list.findViewHolderForAdapterPosition(170) != null }
        // Row 170 lies near the end of the 200 loaded rows, and this small scroll triggers loading
        // the next page, giving 400 rows.
        list.scrollBy(0, 10)
        assertTrue(AppDriver.idleUntil { list.adapter?.itemCount == 400 })
        // the list moves to the first new row: the 201st row of the table, inserted as id 10000 + 173
        assertTrue(AppDriver.idleUntil { list.findViewHolderForAdapterPosition(200) != null })
        // The 27 installed rows come first, so row 200 is added verse 200 - 27 = 173.
        assertEquals("آية 10173", list.texts(200)[2])
    }

    @Test
    fun typingSearchesTrimmedTextAndClearingListsAllAgain() {
        val search = openSearch().get()
        // Surrounding spaces are trimmed before matching, and two verses match.
        search.type("  برب ", 2)
        assertEquals(listOf("الفلق: ١", "لاپەڕە: ٦۰٤", "قُلْ أَعُوذُ بِرَبِّ الْفَلَقِ"), search.list.texts(0))
        // commentary matches too: every ayat of An-Nas names its surah in the sample commentary
        search.type("الناس", 6)
        // An empty box lists all 27 verses again.
        search.type("", 27)
    }

    @Test
    fun openingAResultShowsItsVerseAndKeepsItWhenRecreated() {
        val search = openSearch().get()
        search.type("الفلق", 5)
        search.list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ayat).performClick()

        val controller = AppDriver.follow(search, DetailActivity::class.java)
        // Runs the same checks on the first instance and then on a recreated one.
        listOf(false, true).forEach { recreate ->
            val reader = if (recreate) controller.recreate().get() else controller.get()
            // The back label names the screen the reader came from, here search, and must survive
            // recreation.
            assertEquals("گەڕان", reader.findViewById<TextView>(R.id.title_back).text.toString())
            val rows = AppDriver.page(reader, 0).findViewById<RecyclerView>(R.id.detail_list)
            // The opened verse is scrolled to the top, at row 4 of page 604.
            assertEquals(4, (rows.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        }
    }

    @Test
    fun recreatedSearchKeepsAndRerunsItsQuery() {
        val controller = openSearch()
        controller.get().type("الفلق", 5)

        // Recreation keeps the typed text and runs the query again.
        val search = controller.recreate().get()
        assertEquals("الفلق", search.findViewById<EditText>(R.id.search).text.toString())
        assertTrue(AppDriver.idleUntil { search.list.adapter?.itemCount == 5 && search.list.childCount > 0 })
    }

    @Test
    fun threeEmptyPagesStopLoadingForTheQuery() {
        val model = SearchViewModel()
        val results = model.getResults()
        // A new model loads the empty query's 27 rows when it is created.
        assertTrue(AppDriver.idleUntil { results.value?.size == 27 })
        model.search("الناس")
        assertTrue(AppDriver.idleUntil { results.value?.size == 6 })
        val loading = SearchViewModel::class.java.getDeclaredField("loading").apply { isAccessible = true }
        // Each loadMore waits for its request to end by polling the private loading flag. The
        // three pages of 200 therefore run one after another, and each comes back empty.
        repeat(3) {
            model.loadMore()
            assertTrue(AppDriver.idleUntil { !loading.getBoolean(model) })
        }
        // The three empty pages moved the offset by 3 × 200 = 600.
        assertEquals(600, model.getOffset())

        // a fourth page would now find these rows at offset 800, but no request is sent
        addVerses(1000, "الناس")
        // The wait runs its full second and returns false, because the list stays at 6 rows.
        model.loadMore()
        assertFalse(AppDriver.idleUntil(1000) { results.value!!.size > 6 })
    }

    @Test
    fun loadMoreWaitsForTheRequestInFlight() {
        val model = SearchViewModel()
        val results = model.getResults()
        // The first page is still loading, so this call is ignored and the offset stays 0.
        model.loadMore()
        assertEquals(0, model.getOffset())
        assertTrue(AppDriver.idleUntil { results.value?.size == 27 })
        model.loadMore()
        // Once the first page is in, loadMore moves the offset by one page of 200 rows.
        assertEquals(200, model.getOffset())
    }

    @Test
    fun queriesNormaliseEscapeQuotesAndEndWithEmptyPages() {
        addVerses(1, "it's a sample")
        // Trims and lower-cases, including letters with a cedilla or circumflex.
        assertEquals("şîr", SearchQueryNormalizer.apply("  ŞÎR "))
        // The apostrophe in the query must not break the SQL; only the added verse, id 10000, has
        // it in its commentary.
        assertEquals(listOf(10000), QuranApp.dataRepository.search("it's", 0).blockingFirst().map { it.id })
        // Page 28 lies past the last row and gives an empty list.
        assertEquals(emptyList<Any>(), QuranApp.dataRepository.loadSearchPage(28).blockingFirst())
    }
}
