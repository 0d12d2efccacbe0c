package kdev.tafseriraman.ui

import androidx.lifecycle.l
import androidx.lifecycle.q
import androidx.lifecycle.r

/**
 * LiveData that clears its value after the first observer reads it.
 */
class ConsumableLiveData<T : Any?> : q<T>() {

    /**
     * Observers added while a value is already present are not registered at all, and the skip is
     * not retried later.
     */
    override fun a(owner: l, observer: r<in T>) {
        if (b()) return
        // Null values are never delivered, so clearing with null below does not reach observers as
        // an event.
        super.a(owner, { data ->
            if (data == null) return@a
            observer.a(data)
            // clear so only one observer consumes the value
            b(null)
        })
    }

    /**
     * With sync true the value is set on the calling thread; otherwise it is posted and delivered
     * later.
     */
    fun updateValue(newValue: T, sync: Boolean = false) =
        if (sync) a(newValue) else b(newValue)
}
