/*
 * Callback for a tap on any verse row; it carries no position or item.
 */
package kdev.tafseriraman.a

interface OnAyatClickListener {
    fun onAyatClick()
}
