/*
 * Shows Quran pages in a ViewPager for one surah or one search result, with a toolbar and a page
 * seek bar that fade in and out together. onCreate fills the view model from saved state or the
 * intent, then builds the toolbar, seek bar and pager in that order, because later steps read what
 * earlier ones set. The pager and seek bar stay in step through syncPageSeekBar, which runs on
 * each page selection and after each jump, and which starts the view model's surah lookup for the
 * title. Seek progress is the pager item plus one, and page numbers count down from the last item.
 */
package kdev.tafseriraman.screen

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import kdev.tafseriraman.R
import kdev.tafseriraman.a.PageAdapter
import kdev.tafseriraman.db.app.PageNumberInfo
import kdev.tafseriraman.db.app.SearchItem
import kdev.tafseriraman.db.app.pagerPosition
import kdev.tafseriraman.screen.base.AnimatorEndListener
import kdev.tafseriraman.screen.base.BaseActivity
import kdev.tafseriraman.screen.viewmodel.DetailViewModel
import kdev.tafseriraman.ui.TypefaceCache
import kdev.tafseriraman.ui.finishScreen
import kdev.tafseriraman.ui.toKurdish

class DetailActivity : BaseActivity()
{
    /**
     * Hides the toolbar and seek bar 100 ms after a tap on hidePageSeekBar. If posting throws, for
     * example because a detached view has no handler, the tap is ignored instead of crashing.
     */
    private val hideDelayListener = object : View.OnClickListener
    {
        override fun onClick(v: View)
        {
            try
            {
                v.handler.postDelayed({ setChromeVisible(View.GONE) }, 100)
            }
            catch (ignore: Exception)
            {
            }

        }
    }
    private lateinit var quranPageAdapter: PageAdapter
    /**
     * Nullable tap area whose click listener hides the chrome. syncPageSeekBar attaches the
     * listener and onStopTrackingTouch removes it.
     */
    private var hidePageSeekBar: View? = null
    private lateinit var detailViewModel: DetailViewModel
    private lateinit var pageSeekBar: IndicatorSeekBar
    private lateinit var toolbarView: View
    private lateinit var titleToolbar: TextView
    private lateinit var pageSeekBarViewLayout: View
    private lateinit var quranViewPager: ViewPager
    private lateinit var currentPageView: TextView

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        // The view model must exist before restoreState writes to it, and restoreState must run
        // before initToolbar, which reads searchItem.
        initViewModel()

        restoreState(savedInstanceState)

        initToolbar()

        // The seek bar is set up before the pager because initPager can call showVerse, which
        // updates pageSeekBar and hidePageSeekBar.
        initPageSeekBar()

        initPager()
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        // Saves the surah number and the search item under the same keys restoreState reads, so a
        // recreated activity opens the same content.
        outState.putInt("b1", detailViewModel.surahNumber)

        if (intent.hasExtra("b3"))
        {
            outState.putParcelable("b3", intent.getParcelableExtra<SearchItem>("b3"))
        }

        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed()
    {
        finishScreen(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initPageSeekBar()
    {
        pageSeekBarViewLayout = findViewById(R.id.quranPageSeekBar)
        pageSeekBar = findViewById(R.id.page_seek)
        hidePageSeekBar = findViewById(R.id.hidePageSeekbar)

        currentPageView = findViewById(R.id.progress_page)
        currentPageView.bringToFront()

        pageSeekBar.setOnSeekChangeListener(object : OnSeekChangeListener
        {
            override fun onSeeking(seekParams: SeekParams?)
            {
                // Shows the page number for the thumb, counting down: progress 1 shows 604 and
                // progress 604 shows 1. Missing params fall back to 604, which shows 1.
                currentPageView.text = (604 - (seekParams?.progress
                        ?: 604) + 1).toString().toKurdish()
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?)
            {
                // Drops the hide-on-tap listener during the jump. syncPageSeekBar puts it back
                // once the pager reports the selected page.
                hidePageSeekBar?.setOnClickListener(null)
                // Progress is one above the pager item, so progress 10 moves to item 9.
                quranViewPager.setCurrentItem(pageSeekBar.progress - 1)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?)
            {
            }
        })
    }

    fun setChromeVisible(visibility: Int)
    {
        // Any value other than VISIBLE takes the hide branch and becomes the final visibility.
        if (visibility == View.VISIBLE)
        {
            toolbarView.visibility = visibility
            // The toolbar starts half transparent and half its height above its place, then fades
            // in while sliding down over 400 ms.
            toolbarView.alpha = 0.5f
            toolbarView.translationY = -toolbarView.measuredHeight.toFloat() / 2
            toolbarView.animate().alphaBy(1f).translationY(0f).setDuration(400).start()

            pageSeekBarViewLayout.visibility = visibility
            pageSeekBarViewLayout.alpha = 0f
            pageSeekBarViewLayout.animate().alphaBy(1f).setDuration(400).start()
        }
        else
        {
            toolbarView.alpha = 1f
            // alphaBy(0f) leaves alpha at 1, so the toolbar only slides up by its full height. Its
            // visibility changes only when the slide ends.
            toolbarView.animate().alphaBy(0f).translationY(-toolbarView.measuredHeight.toFloat()).setDuration(300)
                    .setListener(object : AnimatorEndListener()
                    {
                        override fun onAnimationEnd(animation: Animator?)
                        {
                            super.onAnimationEnd(animation)
                            // ViewPropertyAnimator keeps its listener for later animate() calls on
                            // the same view. Clearing it here stops a later show animation from
                            // re-running this end handler and hiding the views again.
                            toolbarView.animate().setListener(null)
                            toolbarView.visibility = visibility
                            pageSeekBarViewLayout.visibility = visibility
                        }
                    }).start()

            pageSeekBarViewLayout.alpha = 1f
            // The seek bar layout gets its own end handler as well as being hidden in the
            // toolbar's handler, so it is hidden by whichever animation ends first.
            pageSeekBarViewLayout.animate().alphaBy(0f).setDuration(300).setListener(object : AnimatorEndListener()
            {
                override fun onAnimationEnd(animation: Animator?)
                {
                    super.onAnimationEnd(animation)
                    pageSeekBarViewLayout.animate().setListener(null)
                    pageSeekBarViewLayout.visibility = visibility
                }
            }).start()
        }
    }

    private fun restoreState(savedInstanceState: Bundle?)
    {
        val surahIndex: Int
        val searchItem: SearchItem?
        if (savedInstanceState != null)
        {
            // Saved state is read ahead of the intent, so after recreation the values written in
            // onSaveInstanceState are used.
            surahIndex = if (savedInstanceState.containsKey("b1")) savedInstanceState.getInt("b1") else -1
            searchItem = if (savedInstanceState.containsKey("b3")) savedInstanceState.getParcelable<Parcelable>("b3") as? SearchItem else null
        }
        else
        {
            searchItem = if (intent.hasExtra("b3")) intent.getParcelableExtra<SearchItem>("b3") else null
            surahIndex = intent.getIntExtra("b1", -1)
        }

        detailViewModel.searchItem = searchItem
        // A missing surah number, read as -1, closes the screen. finish() only schedules the
        // close, so the rest of onCreate still runs.
        if (surahIndex == -1)
        {
            finish()
        }
        else
        {
            detailViewModel.surahNumber = surahIndex
        }
    }

    private fun initToolbar()
    {
        toolbarView = findViewById(R.id.detail_toolbar)

        val backToHome = findViewById<TextView>(R.id.title_back)
        val backIcon = findViewById<ImageView>(R.id.ic_back)

        titleToolbar = findViewById(R.id.title_toolbar)

        backToHome.typeface = TypefaceCache.loadTtf("Bahij-Yakout-Bold", assets)
        titleToolbar.typeface = TypefaceCache.loadTtf("Bahij-Yakout-Bold", assets)

        if (detailViewModel.searchItem != null)
        {
            // When the screen is opened from a search result, the back label names search instead
            // of the default text.
            backToHome.text = getString(R.string.search)
        }

        val backClickHandler = { _: View ->

            finishScreen(this)
        }
        backIcon.setOnClickListener(backClickHandler)
        backToHome.setOnClickListener(backClickHandler)
    }

    private fun initPager()
    {
        //Init quran view pager
        quranViewPager = findViewById(R.id.quran_view_pager)
        quranPageAdapter = PageAdapter(supportFragmentManager)

        quranViewPager.adapter = quranPageAdapter
        // Starts on the last item, which the seek bar maps to progress 604 and page 1.
        quranViewPager.setCurrentItem(603)

        quranViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener
        {
            override fun onPageSelected(position: Int)
            {
                syncPageSeekBar()
            }

            override fun onPageScrollStateChanged(state: Int)
            {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
            {

            }
        })

        /*
        Show the first page of the qur'an or
        show the verse from search result.
         */
        if (detailViewModel.searchItem != null)
        {
            // The mutable property is copied to a local so that the null check holds for the call.
            val item = detailViewModel.searchItem
            if (item != null)
            {
                // A search result jumps straight to its page using the item's id and pageId.
                // Otherwise the page comes from the view model's getPage stream.
                showVerse(PageNumberInfo(item.id, item.pageId))
            }
        }
        else
        {
            val observer = Observer<PageNumberInfo> { this.showVerse(it) }
            detailViewModel.getPage().observe(this, observer)
        }

        /*
        Prepare the surah data at its given position or by requesting
        the surah title from database and observe for title updates.
         */
        val pageNumber = quranPageAdapter.getReversedPosition(quranViewPager.currentItem)

        // The page for the first title lookup is taken from the pager's item at this moment and
        // converted by getReversedPosition. The title shows the surati string followed by the
        // surah name.
        detailViewModel.getSurahInfo(pageNumber).observe(this, Observer { surahInfo ->

            titleToolbar.text = String.format("%s %s", getString(R.string.surati), surahInfo.name)
        })
    }

    private fun initViewModel()
    {
        detailViewModel = ViewModelProviders.of(this).get(DetailViewModel::class.java)
    }

    fun syncPageSeekBar()
    {
        val pageNumber = quranPageAdapter.getReversedPosition(quranViewPager.currentItem)

        // Asks the view model for the surah of the current page, so the toolbar title can follow
        // page changes.
        detailViewModel.loadSurahInfo(pageNumber)

        // Keeps progress one above the pager item, the inverse of onStopTrackingTouch: item 603
        // gives progress 604.
        pageSeekBar.progress = quranViewPager.currentItem + 1

        hidePageSeekBar?.setOnClickListener(hideDelayListener)
    }

    private fun showVerse(pageInfo: PageNumberInfo)
    {
        quranPageAdapter.setPage(pageInfo)
        // Jumps without animation to the position that pagerPosition derives from the page info.
        quranViewPager.setCurrentItem(pageInfo.pagerPosition(), false)

        // Called directly because ViewPager fires no page-selected event when it is already on
        // that item. Without this call the seek bar and title would not update.
        syncPageSeekBar()
    }
}
