/*
 * Loads the list of surahs from QuranApp.dataRepository once, on the io scheduler, and delivers it
 * to LiveData on the main thread. Later calls to getSurahs return the cached list. The
 * subscription is kept in a CompositeDisposable that onCleared disposes.
 */
package kdev.tafseriraman.screen.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kdev.tafseriraman.db.app.HomeItem
import kdev.tafseriraman.ui.QuranApp
import kdev.tafseriraman.ui.ErrorAwareObserver
import kdev.tafseriraman.ui.plusAssign

class SurahListViewModel: ViewModel() {

    private val disposables = CompositeDisposable()

    private val surahsData = MutableLiveData<ArrayList<HomeItem>>()

    private fun loadSurahs() {
        val single = QuranApp.dataRepository.loadSurahs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val listener = object : ErrorAwareObserver<List<HomeItem>>() {
            override fun onData(result: List<HomeItem>) {
                surahsData.value = ArrayList(result)
            }
        }
        single.subscribeWith(listener)
        disposables += listener
    }

    fun getSurahs(): LiveData<ArrayList<HomeItem>> {
        // The list is fetched only while no value has arrived. A call made while a load is pending
        // starts another request.
        if(surahsData.value == null)
           loadSurahs()

        return surahsData
    }

    override fun onCleared() {
        super.onCleared()

        if(!disposables.isDisposed)
            disposables.dispose()
    }
}
