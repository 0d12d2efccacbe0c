/*
 * Search screen that queries as the user types. Text changes from the search box flow through an
 * RxJava Flowable, where they are lowercased, trimmed, debounced and deduplicated before reaching
 * SearchViewModel.search. Each result list the view model publishes rebuilds the adapter, and a
 * scroll listener asks for more results near the end of the list. initViewModel must run before
 * initViews, because the views read searchViewModel, and restoreState runs last so the restored
 * query goes through the already subscribed pipeline. Tapping a result opens DetailActivity.
 */
package kdev.tafseriraman.screen

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kdev.tafseriraman.R
import kdev.tafseriraman.a.OnSearchItemClickListener
import kdev.tafseriraman.a.SearchAdapter
import kdev.tafseriraman.db.app.SearchItem
import kdev.tafseriraman.screen.base.BaseActivity
import kdev.tafseriraman.screen.viewmodel.SearchViewModel
import kdev.tafseriraman.ui.ScrollListener
import kdev.tafseriraman.ui.TypefaceCache
import kdev.tafseriraman.ui.finishScreen
import kdev.tafseriraman.ui.plusAssign
import kdev.tafseriraman.ui.startScreen

class SearchActivity : BaseActivity(), OnSearchItemClickListener {

    private lateinit var searchViewModel: SearchViewModel
    private lateinit var searchList: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var searchAdapter: SearchAdapter
    private lateinit var searchBox: EditText
    /**
     * Last visible adapter position, refreshed on each throttled downward scroll.
     */
    private var scrollPosition: Int = 0

    private fun initScrollListener() {
        searchList.addOnScrollListener(object : ScrollListener() {

            // Starts at 0, so the first downward scroll always passes the 400 ms throttle.
            private var lastScrollTime = 0L

            override fun onScrolledDown() {

                // Check at most once every 400 ms
                if (System.currentTimeMillis() < lastScrollTime + 400) {
                    return
                }

                val totalChildren = layoutManager.itemCount
                scrollPosition = layoutManager.findLastVisibleItemPosition()
                if (scrollPosition == RecyclerView.NO_POSITION) return

                // With 500 items, a last visible position of 460 gives 500 <= 500 and triggers
                // loadMore, while position 459 does not.
                val trigger = 40

                // Load the next page when close to the end of the list
                if (totalChildren <= scrollPosition + trigger) {
                    searchViewModel.loadMore()
                }

                // This is reached only after a full check, so an early return on NO_POSITION
                // leaves the throttle open for the next scroll.
                lastScrollTime = System.currentTimeMillis()
            }
        })
    }

    private fun initRecyclerView() {
        searchList = findViewById(R.id.search_list)

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        searchList.layoutManager = layoutManager

        // Every emitted list gets a brand-new SearchAdapter, which resets the scroll position. The
        // code after it restores a position only when the view model reports a positive offset.
        searchViewModel.getResults().observe(this, Observer<ArrayList<SearchItem>> {
            if (it == null) return@Observer
            searchAdapter = SearchAdapter(this, it, this)
            searchList.adapter = searchAdapter
            // With 350 items this scrolls to 150, and with 120 items to the last item, 119.
            val scrollTo = if (searchAdapter.itemCount > 200) searchAdapter.itemCount - 200 else searchAdapter.itemCount - 1
            if (searchViewModel.getOffset() > 0) searchList.scrollToPosition(scrollTo)
        })
    }

    private fun initSearchBox() {
        searchBox = findViewById(R.id.search)
        searchBox.typeface = TypefaceCache.loadTtf("Bahij-Yakout-Regular", assets)

        // The watcher is registered only when this Flowable is subscribed. LATEST keeps just the
        // newest text if downstream lags. debounce waits for 200 ms without typing, and
        // distinctUntilChanged then skips a query equal to the previous normalized one, so "Sura "
        // followed by "sura" searches only once.
        disposables += Flowable.create(object : FlowableOnSubscribe<String> {
            override fun subscribe(emitter: FlowableEmitter<String>) {
                searchBox.addTextChangedListener(SearchTextWatcher(emitter))
            }
        }, BackpressureStrategy.LATEST).map(SearchQueryNormalizer)
                .debounce(200, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribe(object : Consumer<String> {
                    override fun accept(s: String) {
                        searchViewModel.search(s)
                    }
                })
    }

    private fun initToolbar() {
        val backTextView = findViewById<TextView>(R.id.title_back)
        val imgBack = findViewById<ImageView>(R.id.ic_back)
        val title = findViewById<TextView>(R.id.title_toolbar)

        backTextView.typeface = TypefaceCache.loadTtf("Bahij-Yakout-Bold", assets)
        title.typeface = TypefaceCache.loadTtf("Bahij-Yakout-Bold", assets)

        // A single lambda serves both the back icon and the back label.
        val onBack: (View) -> Unit = { _ -> finishScreen(this) }
        imgBack.setOnClickListener(FunctionClickListenerAlt(onBack))
        backTextView.setOnClickListener(FunctionClickListenerAlt(onBack))
    }

    private fun initViews() {
        initToolbar()
        initRecyclerView()
        initSearchBox()
        initScrollListener()
    }

    private fun initViewModel() {
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
    }

    /**
     * The system back key ends the screen through the same finishScreen path as the toolbar.
     */
    override fun onBackPressed() {
        finishScreen(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        initViewModel()
        initViews()

        restoreState(savedInstanceState)
    }

    override fun onDestroy() {
        // Disposing here ends the search subscription so it stops calling the view model once the
        // screen is gone.
        if (!disposables.isDisposed) disposables.dispose()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The query is stored trimmed but not lowercased, because the normalizer lowercases it
        // again when it is re-emitted.
        outState.putString("b5", searchBox.text.toString().trim())
        super.onSaveInstanceState(outState)
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // The bundle is null on a fresh launch, so nothing is restored.
        savedInstanceState ?: return

        val query = savedInstanceState.getString("b5", "")

        // setText fires the TextWatcher, so the restored query is searched again after the
        // debounce.
        searchBox.setText(query)
    }

    /**
     * Property initializers run in the constructor, before onCreate, so this is ready when
     * initSearchBox adds to it.
     */
    private val disposables = CompositeDisposable()

    override fun onSearchItemClick(searchItem: SearchItem) {
        val intent = Intent(this, DetailActivity::class.java)
        // This putExtra call requires SearchItem to be Parcelable or Serializable. The surah id is
        // also sent separately under "b1".
        intent.putExtra("b3", searchItem)
        intent.putExtra("b1", searchItem.suratId)
        startScreen(this, intent)
    }
}
