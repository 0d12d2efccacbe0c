/*
 * Lets a DisposableSubscriber subclass implement only onData; completion is ignored, and each
 * error is logged and then passed to onFailed, which does nothing by default.
 */
package kdev.tafseriraman.ui

import android.util.Log
import io.reactivex.subscribers.DisposableSubscriber

abstract class ErrorAwareObserver<T> : DisposableSubscriber<T>() {

    override fun onComplete() {}


    override fun onError(t: Throwable) {
        Log.e("err", t.message + "")
        onFailed()
    }


    override fun onNext(t: T) {
        onData(t)
    }

    protected abstract fun onData(data:T)
    protected open fun onFailed() {}

}
