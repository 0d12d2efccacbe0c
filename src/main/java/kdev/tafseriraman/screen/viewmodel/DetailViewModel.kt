/*
 * Loads the detail screen's data from QuranApp.dataRepository. Each query runs on the io scheduler
 * and its result is published to LiveData on the main thread. Every subscription is added to one
 * CompositeDisposable, which is disposed in onCleared. The caller must set pageNumber before
 * reading getVerses or surahInfo, since both load by it. The surahInfo getter and getSurahInfo
 * feed the same surahInfoLive, so the request that finishes last decides the value shown.
 */
package kdev.tafseriraman.screen.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kdev.tafseriraman.db.app.AyatItem
import kdev.tafseriraman.db.app.PageNumberInfo
import kdev.tafseriraman.db.app.SearchItem
import kdev.tafseriraman.db.app.SuratJuzInfo
import kdev.tafseriraman.ui.QuranApp
import kdev.tafseriraman.ui.ConsumableLiveData
import kdev.tafseriraman.ui.ErrorAwareObserver
import kdev.tafseriraman.ui.plusAssign

class DetailViewModel: ViewModel() {
    private val disposables = CompositeDisposable()

    var searchItem: SearchItem? = null

    /**
     * This is empty until getVerses delivers. It is then replaced by the name map that
     * loadPageWithNames returns.
     */
    var suraNames: Map<Int, String> = mutableMapOf()
        private set
    var pageNumber: Int = 603
    var surahNumber: Int = 1

    /**
     * Each read starts another fetch for the current pageNumber and hands back the shared
     * LiveData. A value that has already arrived is redelivered at once.
     */
    val surahInfo: LiveData<SuratJuzInfo>
        get() {
            fetchSurahInfo(pageNumber)

            return surahInfoLive
        }

    private val page = ConsumableLiveData<PageNumberInfo>()

    private val verses = MutableLiveData<ArrayList<AyatItem>>()

    private val surahInfoLive = MutableLiveData<SuratJuzInfo>()

    fun getSurahInfo(pageId: Int): LiveData<SuratJuzInfo> {
        loadSurahInfo(pageId)
        return surahInfoLive
    }

    fun loadSurahInfo(pageId: Int) {
        fetchSurahInfo(pageId)
    }

    private fun fetchSurahInfo(pageId: Int) {
        object : ErrorAwareObserver<SuratJuzInfo>() {
            override fun onData(result: SuratJuzInfo) {
                surahInfoLive.value = result
            }
        }.apply {
            QuranApp.dataRepository.getPage(pageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(this)

            disposables += this
        }
    }

    /**
     * Loads by surahNumber, which defaults to 1, through getSurah. Each call starts a new request.
     */
    fun getPage(): LiveData<PageNumberInfo> {
        object : ErrorAwareObserver<PageNumberInfo>() {
            override fun onData(result: PageNumberInfo) {
                page.updateValue(result)
            }
        }.apply {
            QuranApp.dataRepository.getSurah(surahNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(this)

            disposables += this
        }
        return page
    }

    fun getVerses(): LiveData<ArrayList<AyatItem>> {
        // The load is skipped only once a value has arrived. Calls made while the first request is
        // still pending each start another one.
        if(verses.value == null)
            object : ErrorAwareObserver<Pair<List<AyatItem>, Map<Int, String>>>() {
                override fun onData(result: Pair<List<AyatItem>, Map<Int, String>>) {
                    // The names are assigned before verses.value, so an observer of verses can
                    // already read the matching suraNames.
                    suraNames = result.second
                    verses.value = ArrayList( result.first )
                }
            }.apply {
                QuranApp.dataRepository.loadPageWithNames(pageNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(this)

                disposables += this
            }

        return verses
    }

    override fun onCleared() {
        super.onCleared()

        // Guards against disposing the composite a second time.
        if(!disposables.isDisposed)
            disposables.dispose()
    }
}
