/*
 * Turns each scroll event into at most one callback. Reaching the top takes priority over reaching
 * the bottom, which takes priority over the scroll direction, and a dy of zero away from both
 * edges calls nothing.
 */
package kdev.tafseriraman.ui

import androidx.recyclerview.widget.RecyclerView

abstract class ScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when {
            !recyclerView.canScrollVertically(-1) -> onReachedTop()
            !recyclerView.canScrollVertically(1)  -> onReachedBottom()
            dy < 0 -> onScrolledUp()
            dy > 0 -> onScrolledDown()
        }
    }

    open fun onReachedTop() {}
    open fun onReachedBottom() {}
    open fun onScrolledUp() {}
    abstract fun onScrolledDown()
}
