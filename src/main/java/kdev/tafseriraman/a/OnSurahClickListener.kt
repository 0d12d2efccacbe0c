/*
 * Callback that receives the suratId of the surah row that was tapped.
 */
package kdev.tafseriraman.a

interface OnSurahClickListener {
    fun onSurahClick(suratId: Int)
}
