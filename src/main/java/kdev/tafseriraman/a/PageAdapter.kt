/*
 * Supplies 604 DetailFragment pages to a pager in reverse order, so position 0 maps to page number
 * 604 and position 603 maps to page 1. A PageNumberInfo passed to setPage goes, as a copy, only to
 * the fragment whose page number matches it. After that it is cleared, so later rebuilds of that
 * page get none.
 */
package kdev.tafseriraman.a

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import kdev.tafseriraman.db.app.PageNumberInfo
import kdev.tafseriraman.screen.detail.DetailFragment

class PageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private var page: PageNumberInfo? = null

    fun setPage(page: PageNumberInfo?) {
        this.page = page
    }

    override fun getItem(position: Int): Fragment {
        val reversedPosition = getReversedPosition(position)
        return if (page != null && page?.pageId == reversedPosition) {
            val page = page?.copy()
            this.page = null
            DetailFragment.create(reversedPosition, page)
        } else {
            DetailFragment.create(reversedPosition)
        }
    }

    // Pages are laid out right to left: position 0 shows the last page
    fun getReversedPosition(position: Int): Int = count - position

    override fun getCount(): Int = 604
}
