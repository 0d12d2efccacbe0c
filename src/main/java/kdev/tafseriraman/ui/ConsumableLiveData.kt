package kdev.tafseriraman.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData that clears its value after the first observer reads it.
 */
class ConsumableLiveData<T : Any?> : MutableLiveData<T>() {

    /**
     * Observers added while a value is already present are not registered at all, and the skip is
     * not retried later.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasObservers()) return
        // Null values are never delivered, so clearing with null below does not reach observers as
        // an event.
        super.observe(owner, { data ->
            if (data == null) return@observe
            observer.onChanged(data)
            // clear so only one observer consumes the value
            setValue(null)
        })
    }

    /**
     * With sync true the value is set on the calling thread; otherwise it is posted and delivered
     * later.
     */
    fun updateValue(newValue: T, sync: Boolean = false) =
        if (sync) setValue(newValue) else postValue(newValue)
}
