/*
 * Drives a paged list of SearchItem results. An empty query browses everything through
 * loadSearchPage, and a text query pages through search. getResults loads the first page only
 * while no list exists yet. search resets the paging and replaces the list, and loadMore appends
 * the next page. The loading flag is set before each request and cleared in both onData and
 * onFailed, which lets loadMore ignore calls while a page is in flight.
 */
package kdev.tafseriraman.screen.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kdev.tafseriraman.db.app.SearchItem
import kdev.tafseriraman.ui.QuranApp
import kdev.tafseriraman.ui.ErrorAwareObserver
import kdev.tafseriraman.ui.plusAssign

class SearchViewModel : ViewModel() {

    /**
     * Counts appended search pages that came back empty. At 3, fetchSearchResults stops issuing
     * requests until search resets the count.
     */
    private var emptyPageCount = 0
    private var offset = 0
    private var loading = false

    private val disposables = CompositeDisposable()

    private val results = MutableLiveData<ArrayList<SearchItem>>()
    private var query = ""

    fun getResults(): LiveData<ArrayList<SearchItem>> {
        if (results.value == null) {
            offset = 0
            query = ""
            fetchAllResults(true)
        }

        return results
    }

    fun getOffset(): Int {
        return offset
    }

    fun loadMore() {
        if (loading) return

        // The offset moves forward by 200 on every accepted call, even when fetchSearchResults
        // then returns without a request. Three calls from 0 give offsets 200, 400 and 600.
        offset += 200

        loadResults(false)
    }

    fun search(searchValue: String) {
        query = searchValue
        offset = 0
        emptyPageCount = 0

        loadResults(true)
    }

    private fun fetchSearchResults(reset: Boolean) {
        // When this returns early, loading stays false, so later loadMore calls keep raising
        // offset without fetching.
        if (emptyPageCount == 3) return

        loading = true

        Log.e("req", "search:$query; offset:$offset")
        val listener = object : ErrorAwareObserver<List<SearchItem>>() {
            override fun onData(result: List<SearchItem>) {
                loading = false
                Log.e("res", "reset = $reset; size: ${result.size}")
                // A reset result replaces the whole list and clears the empty-page count, even
                // when the result is empty.
                if (reset) {
                    emptyPageCount = 0
                    results.value = ArrayList(result)
                } else {
                    if (result.isEmpty()) {
                        emptyPageCount++
                        return
                    }

                    // New items are added to the existing list, or to a fresh one if none exists,
                    // and the list is reassigned so observers are notified.
                    results.value = (results.value ?: arrayListOf()).also {
                        it.addAll(result)
                    }
                }
            }

            override fun onFailed() {
                loading = false
            }
        }
        QuranApp.dataRepository.search(query, offset)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(listener)

        disposables += listener
    }

    private fun loadResults(reset: Boolean) {
        // The query decides the source: empty browses through fetchAllResults, otherwise it
        // searches. Only search pages take part in the empty-page count.
        return if (query.isEmpty())
            fetchAllResults(reset)
        else
            fetchSearchResults(reset)
    }

    private fun fetchAllResults(reset: Boolean) {
        loading = true

        val listener = object : ErrorAwareObserver<List<SearchItem>>() {
            override fun onData(result: List<SearchItem>) {
                loading = false

                // Unlike fetchSearchResults, an empty appended page here is still published and is
                // not counted.
                if (reset)
                    results.value = ArrayList(result)
                else {
                    results.value = (results.value ?: arrayListOf()).also {
                        it.addAll(result)
                    }
                }
            }

            override fun onFailed() {
                loading = false
            }
        }
        QuranApp.dataRepository.loadSearchPage(offset)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(listener)

        disposables += listener
    }

    override fun onCleared() {
        super.onCleared()

        if (!disposables.isDisposed)
            disposables.dispose()
    }
}
