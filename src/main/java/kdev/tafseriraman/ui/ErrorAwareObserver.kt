package kdev.tafseriraman.ui

import android.util.Log
import c.a.v.a_2

abstract class ErrorAwareObserver<T> : a_2<T>() {

    override fun a() {}


    /**
     * The message may be null, which logs as the text "null"; the throwable itself is not passed
     * on.
     */
    override fun a(t: Throwable) {
        Log.e("err", t.message + "")
        onFailed()
    }


    override fun b(t: T) {
        onData(t)
    }

    protected abstract fun onData(data:T)
    protected abstract fun onFailed()

}
