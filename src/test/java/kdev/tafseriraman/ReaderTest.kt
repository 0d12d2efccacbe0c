/*
 * Robolectric tests of the reader screen, DetailActivity. It is reached by tapping a home-screen
 * surah, or started directly with a surah extra. The tests check its ViewPager pages, rows, seek
 * bar, toolbar, closing animation and recreation against the installed database. A few tests call
 * helpers directly: the juz title function, PageAdapter's page numbering and AyatAdapter's
 * bismillah rule. Pager positions run backwards from page numbers, so position 0 is page 604 and
 * position 603 is page 1.
 */
package kdev.tafseriraman

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.warkiz.widget.IndicatorSeekBar
import kdev.tafseriraman.a.AyatAdapter
import kdev.tafseriraman.a.PageAdapter
import kdev.tafseriraman.db.app.AyatItem
import kdev.tafseriraman.db.app.PageNumberInfo
import kdev.tafseriraman.db.app.pagerPosition
import kdev.tafseriraman.screen.DetailActivity
import kdev.tafseriraman.ui.getJuzTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class ReaderTest : AppTest() {

    /** Taps the home row of [surah] and starts the reader that the tap asks for. */
    private fun openSurah(surah: Int): ActivityController<DetailActivity> {
        val main = AppDriver.launch().get()
        val list = main.findViewById<RecyclerView>(R.id.surat_list)
        AppDriver.idleUntil { list.childCount > 0 }
        // The list is 0-based, so surah n sits at position n - 1; scrolling first makes
        // RecyclerView bind that row before the lookup.
        list.scrollToPosition(surah - 1)
        AppDriver.idleUntil { list.findViewHolderForAdapterPosition(surah - 1) != null }
        list.findViewHolderForAdapterPosition(surah - 1)!!.itemView.findViewById<View>(R.id.surat_name).performClick()
        return AppDriver.follow(main, DetailActivity::class.java)
    }

    /**
     * Skips the home screen and builds the reader straight from an intent that carries the surah
     * under the key b1.
     */
    private fun reader(surah: Int) =
        Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("b1", surah)).setup().get()

    private val DetailActivity.pager get() = findViewById<ViewPager>(R.id.quran_view_pager)
    private val DetailActivity.toolbarTitle get() = findViewById<TextView>(R.id.title_toolbar).text.toString()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.rows() = findViewById<RecyclerView>(R.id.detail_list)

    @Test
    fun tappedSurahOpensOnItsStartPageAtAyatOne() {
        val reader = openSurah(113).get()
        val page = AppDriver.page(reader, 0)

        // Surah 113's first ayat is row 4 of page 604, after the four verses of the surah that
        // opens that page, and the reader scrolls it to the top.
        assertEquals(4, (page.rows().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals("قُلْ أَعُوذُ بِرَبِّ الْفَلَقِ", page.rows().getChildAt(0).text(R.id.quran_text))
        // the title names the first surah of the page
        assertTrue(AppDriver.idleUntil { reader.toolbarTitle == "سورەتی الإخلاص" })
    }

    @Test
    fun pagesShowAyatsCommentaryAndHeaders() {
        val reader = openSurah(1).get()
        // Position 603 is page 1, where the reader opens surah 1.
        val first = AppDriver.page(reader, 603)
        assertEquals(listOf("سورەتی الفاتحة", "جوزئی یەک", "١"), listOf(R.id.name, R.id.juz, R.id.currentPageNumber).map { first.text(it) })
        val opening = first.rows().getChildAt(0)
        assertEquals(View.VISIBLE, opening.findViewById<View>(R.id.chapter_layout).visibility)
        // Surah 1's opening row shows its chapter header but no bismillah image; row 1 is a later
        // verse and has no header.
        assertEquals(View.GONE, opening.findViewById<View>(R.id.bsmila_img).visibility)
        assertEquals("الفاتحة", opening.text(R.id.surat_name_header))
        assertEquals("نموونە: ڕاڤەی ئایەتی 1ی سورەتی الفاتحة.", opening.text(R.id.translation_text))
        assertEquals(View.GONE, first.rows().getChildAt(1).findViewById<View>(R.id.chapter_layout).visibility)

        reader.pager.currentItem = 602
        val second = AppDriver.page(reader, 602)
        assertEquals("٢", second.text(R.id.currentPageNumber))
        // Page 2 opens with surah 2, whose first row shows the bismillah image.
        assertEquals(View.VISIBLE, second.rows().getChildAt(0).findViewById<View>(R.id.bsmila_img).visibility)
        assertTrue(AppDriver.idleUntil { reader.toolbarTitle == "سورەتی البقرة" })
        // The seek bar follows the pager, with progress equal to position plus one: position 602
        // gives 603.
        assertEquals(603, reader.findViewById<IndicatorSeekBar>(R.id.page_seek).progress)
    }

    @Test
    fun seekBarShowsTargetPageWhileDraggingAndJumpsOnRelease() {
        val reader = openSurah(1).get()
        AppDriver.page(reader, 603)
        val seek = reader.findViewById<IndicatorSeekBar>(R.id.page_seek)
        fun touch(action: Int) = seek.dispatchTouchEvent(
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, seek.width - 1f, seek.height / 2f, 0))

        // The press lands at the bar's right edge. In the right-to-left layout that is the low
        // end, progress 1, which labels page 604 while the pager stays on page 1 until release.
        touch(MotionEvent.ACTION_DOWN)
        assertEquals(1, seek.progress)
        assertEquals("٦۰٤", reader.findViewById<TextView>(R.id.progress_page).text.toString())
        assertEquals(603, reader.pager.currentItem)

        touch(MotionEvent.ACTION_UP)
        // Release moves the pager to position 0, which is page 604.
        assertEquals("٦۰٤", AppDriver.page(reader, 0).text(R.id.currentPageNumber))
        assertTrue(AppDriver.idleUntil { reader.toolbarTitle == "سورەتی الإخلاص" })
    }

    @Test
    fun tappingAnAyatShowsChromeAndHideButtonHidesIt() {
        val reader = openSurah(1).get()
        val page = AppDriver.page(reader, 603)
        val chrome = listOf(R.id.detail_toolbar, R.id.quranPageSeekBar).map { reader.findViewById<View>(it) }

        // Hiding the chrome first means only the ayat tap below can bring it back; a second of
        // looper time lets each animation finish.
        reader.findViewById<View>(R.id.hidePageSeekbar).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(View.GONE, View.GONE), chrome.map { it.visibility })

        page.rows().getChildAt(2).findViewById<View>(R.id.quran_text).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), chrome.map { it.visibility })
    }

    @Test
    fun backIconLabelAndSystemBackCloseWithSlide() {
        val closers = listOf<(DetailActivity) -> Unit>(
            { it.findViewById<View>(R.id.ic_back).performClick() },
            { it.findViewById<View>(R.id.title_back).performClick() },
            { it.onBackPressed() })
        // Each way of closing gets a fresh reader, and each must finish the activity with
        // slide_in1 as the pending enter animation.
        closers.forEach { close ->
            val reader = reader(1)
            close(reader)
            assertTrue(reader.isFinishing)
            assertEquals(R.anim.slide_in1, shadowOf(reader).pendingTransitionEnterAnimationResourceId)
        }
    }

    @Test
    fun recreatedReaderKeepsSurahAndPage() {
        val controller = openSurah(113)
        AppDriver.page(controller.get(), 0)

        // recreate destroys and rebuilds the activity, as a configuration change does; the surah
        // and page must survive it, so page 604 and its title come back.
        val reader = controller.recreate().get()
        assertFalse(reader.isFinishing)
        assertEquals("٦۰٤", AppDriver.page(reader, 0).text(R.id.currentPageNumber))
        assertTrue(AppDriver.idleUntil { reader.toolbarTitle == "سورەتی الإخلاص" })
    }

    @Test
    fun pageWithoutRowsShowsEmptyList() {
        val reader = reader(1)
        AppDriver.page(reader, 603)
        // Position 304 is page 300, which holds no verses in the installed database; page 1 is
        // loaded first so the pager has settled before the jump.
        reader.pager.currentItem = 304
        val page = AppDriver.page(reader, 304)
        assertEquals(0, page.rows().adapter!!.itemCount)
        // With no rows on the page, the header's juz text is empty.
        assertEquals("", page.text(R.id.juz))
    }

    @Test
    fun juzTitleCoversEachRange() {
        // Checks both sides of each boundary (9 and 10, 20 and 21, 29 and 30); 31 is out of range
        // and yields only the leading word and a space.
        val titles = listOf(1, 9, 10, 20, 21, 29, 30, 31).map { getJuzTitle(it) }
        assertEquals(listOf("جوزئی یەک", "جوزئی نۆ", "جوزئی دە", "جوزئی بیست", "جوزئی بیست و یەک",
            "جوزئی بیست و نۆ", "جوزئی سی", "جوزئی "), titles)
    }

    @Test
    fun pagerPositionsAndPageNumbersRunInReverse() {
        // PageAdapter needs a FragmentManager, which is taken from a reader that is otherwise
        // unused.
        val adapter = PageAdapter(reader(1).supportFragmentManager)
        // getReversedPosition turns a pager position into a page number, page = 604 - position, so
        // 0 gives 604 and 603 gives 1. The loop checks that pagerPosition inverts it for every
        // page.
        assertEquals(604, adapter.getReversedPosition(0))
        assertEquals(1, adapter.getReversedPosition(603))
        (1..604).forEach { assertEquals(it, adapter.getReversedPosition(PageNumberInfo(0, it).pagerPosition())) }
    }

    @Test
    fun bismillahIsHiddenOnlyForSurahsOneAndNine() {
        val context = RuntimeEnvironment.getApplication()
        // The first three items differ only in their first and third arguments, 1, 9 and 2. The
        // fourth has 2 as its second argument, and its row must show no chapter header.
        val ayats = listOf(1, 9, 2).map { AyatItem(it, 1, it, "", "", "1", "") } + AyatItem(99, 2, 2, "", "", "1", "")
        val adapter = AyatAdapter(context, ArrayList(ayats), emptyMap(), null)
        // Rows are created and bound by hand with a FrameLayout as parent, so no RecyclerView or
        // layout pass is needed.
        val rows = ayats.indices.map { i ->
            adapter.onCreateViewHolder(FrameLayout(context), 0).also { adapter.onBindViewHolder(it, i) }
        }
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), rows.take(3).map { it.bsmilaImage.visibility })
        assertEquals(View.GONE, rows[3].chapterLayout.visibility)
    }
}
