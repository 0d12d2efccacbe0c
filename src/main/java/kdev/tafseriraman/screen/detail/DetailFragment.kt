/*
 * Shows one page of verses in a scrolling list, with a header giving the surah name, the juz title
 * and the page number in Arabic numerals. The host builds the fragment with create, which sets the
 * page and an optional selected page. onCreateView binds the views, and onActivityCreated then
 * gives the page to DetailViewModel and starts two observers that fill those views. The views must
 * be bound first, because both observers write to them. When the verses arrive, the list scrolls
 * to the selected verse and the loading view is hidden.
 */
package kdev.tafseriraman.screen.detail

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kdev.tafseriraman.R
import kdev.tafseriraman.a.AyatAdapter
import kdev.tafseriraman.a.OnAyatClickListener
import kdev.tafseriraman.db.app.AyatItem
import kdev.tafseriraman.db.app.PageNumberInfo
import kdev.tafseriraman.screen.DetailActivity
import kdev.tafseriraman.screen.base.AnimatorEndListener
import kdev.tafseriraman.screen.base.BaseFragment
import kdev.tafseriraman.screen.viewmodel.DetailViewModel
import kdev.tafseriraman.ui.TypefaceCache
import kdev.tafseriraman.ui.getJuzTitle
import kdev.tafseriraman.ui.toArabicNumerals

class DetailFragment : BaseFragment(), OnAyatClickListener {

    companion object {
        /**
         * Sets the fields directly rather than through arguments. Only pageNumber is written back
         * in onSaveInstanceState, so after the fragment is recreated selectedPage is null and no
         * scroll to a verse happens.
         */
        fun create(page: Int, pageNumberInfo: PageNumberInfo? = null): DetailFragment =
            DetailFragment().also {
                it.pageNumber = page
                it.selectedPage = pageNumberInfo
            }
    }

    private var selectedPage: PageNumberInfo? = null
    private lateinit var detailList: RecyclerView
    private lateinit var suratName: TextView
    private lateinit var juz: TextView
    private lateinit var currentPageNumber: TextView
    private lateinit var loadingView: View
    private lateinit var detailViewModel: DetailViewModel
    private var pageNumber: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail, container, false).also {
            bindViews(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        detailViewModel = ViewModelProviders.of(this)[DetailViewModel::class.java]

        // With a saved state, the page comes from the bundle, or -1 if the key is absent. With no
        // saved state, the value set by create is kept.
        pageNumber = savedInstanceState?.getInt("b2", -1) ?: pageNumber

        // This must come before the observe calls, because getVerses and surahInfo both read the
        // view model's pageNumber when they start loading.
        detailViewModel.pageNumber = pageNumber

        // A page of -1 means nothing was set, and a page of 0 is also rejected. Either one closes
        // the host activity.
        if (pageNumber == -1 || pageNumber == 0)
            hostActivity.finish()

        observeVerses()
        observePage()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * This is null when the fragment sits in any other activity, so onAyatClick then does nothing.
     */
    private val detailActivity: DetailActivity?
        get() = hostActivity as? DetailActivity

    private fun observeVerses() {
        // The adapter is rebuilt on every emission, using the sura names the view model stored
        // just before it published the verses.
        detailViewModel.getVerses().observe(this, Observer {
            context?.let { ctx ->
                detailList.adapter =
                    AyatAdapter(ctx, it, detailViewModel.suraNames, this)

                // Jumps to the first verse whose id matches the selected page; with no
                // selection or no match the list stays at the top.
                findPageIndex(it)?.let { index -> scrollToPosition(index) }

                // The listener is cleared inside its own end callback, so later animations on this
                // view do not run it again and hide the view.
                loadingView.animate()
                    .alphaBy(0f)
                    .setListener(object : AnimatorEndListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            loadingView.animate().setListener(null)
                            loadingView.visibility = View.GONE
                        }
                    })
                    .setDuration(100L).start()
            }
        })
    }

    private fun observePage() {
        // Reading surahInfo starts a new repository request. Emissions that are null are ignored.
        detailViewModel.surahInfo.observe(this, Observer {
            it ?: return@Observer

            suratName.text = String.format("%s %s", getString(R.string.surati), it.name)
            // juzId is a string. When it is null or not an integer, the text is set to null and
            // the field shows blank.
            juz.text = it.juzId?.toIntOrNull()?.let { id -> getJuzTitle(id) }
            currentPageNumber.text = pageNumber.toArabicNumerals()
        })
    }

    /**
     * A linear scan that returns only the first index whose id equals the selected page's id.
     */
    private fun findPageIndex(data: ArrayList<AyatItem>): Int? {
        data.forEachIndexed { index, item ->
            if (item.id == selectedPage?.id)
                return index
        }
        return null
    }

    private fun scrollToPosition(position: Int) {
        detailList.scrollToPosition(position)
    }

    private fun bindViews(view: View) {
        loadingView = view.findViewById(R.id.loading_view)
        detailList = view.findViewById(R.id.detail_list)
        detailList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        suratName = view.findViewById(R.id.name)
        juz = view.findViewById(R.id.juz)
        currentPageNumber = view.findViewById(R.id.currentPageNumber)

        // One typeface is loaded from the host activity's assets and shared by all three header
        // views.
        TypefaceCache.loadTtf("Bahij-Yakout-Regular", detailActivity!!.assets).let {
            suratName.typeface = it
            juz.typeface = it
            currentPageNumber.typeface = it
        }
    }

    override fun onAyatClick() {
        detailActivity?.setChromeVisible(View.VISIBLE)
    }

    /**
     * The page number is stored under the same key that onActivityCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("b2", pageNumber)
        super.onSaveInstanceState(outState)
    }
}
