/*
 * Adapts a Kotlin function into a View.OnClickListener that passes each clicked view on.
 */
package kdev.tafseriraman.screen

import android.view.View

internal class FunctionClickListenerAlt(private val listener: (View) -> Unit): View.OnClickListener {
    override fun onClick(view: View) {
        listener(view)
    }
}
