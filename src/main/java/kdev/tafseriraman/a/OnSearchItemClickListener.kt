/*
 * Callback that hands the tapped search result's whole SearchItem to its handler.
 */
package kdev.tafseriraman.a

import kdev.tafseriraman.db.app.SearchItem

interface OnSearchItemClickListener {
    fun onSearchItemClick(searchItem: SearchItem)
}
