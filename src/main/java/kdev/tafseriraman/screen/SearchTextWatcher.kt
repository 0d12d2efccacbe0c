/*
 * Pushes an EditText's text into a FlowableEmitter. After each edit the full current text is
 * emitted with onNext, and a null Editable is sent as a single space. The before and on callbacks
 * do nothing.
 */
package kdev.tafseriraman.screen

import android.text.Editable
import android.text.TextWatcher
import io.reactivex.FlowableEmitter

class SearchTextWatcher internal constructor(private val emitter: FlowableEmitter<String>) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        val text = editable?.toString() ?: " "
        emitter.onNext(text)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
