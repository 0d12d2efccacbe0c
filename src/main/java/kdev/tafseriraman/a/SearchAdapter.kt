/*
 * Lists SearchItem results. Each row shows the surah name with its ayat number, the item's page
 * number after a page label, and the verse text. The page label is read from resources once, when
 * the adapter is built. Typefaces are set once per view holder, and the verse text uses the same
 * OTF face that AyatAdapter uses for Quran text. A tap on any of the three text views resolves the
 * holder's current position and passes that whole SearchItem to the optional listener.
 */
package kdev.tafseriraman.a

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kdev.tafseriraman.R
import kdev.tafseriraman.db.app.SearchItem
import kdev.tafseriraman.ui.TypefaceCache
import kdev.tafseriraman.ui.toArabicNumerals

class SearchAdapter(
    private val context: Context,
    private val searchItems: ArrayList<SearchItem>,
    private var listener: OnSearchItemClickListener?,
) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {
    private val pageLabel: String = context.getString(R.string.page)

    override fun getItemCount(): Int = searchItems.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val searchItem = searchItems[position]
        // For the name N and an ayatId of 255, this shows N, then ": ", then 255 formatted by
        // toArabicNumerals.
        holder.surahNameView.text = "${searchItem.name}: ${searchItem.ayatId.toArabicNumerals()}"
        // For a pageId of 50, this shows the page label, then ": ", then 50 formatted by
        // toArabicNumerals.
        holder.pageNumberView.text = "$pageLabel: ${searchItem.pageId.toArabicNumerals()}"
        holder.ayatTextView.text = searchItem.ayat
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false)
        return SearchViewHolder(view)
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val surahNameView: TextView = itemView.findViewById(R.id.surat_name)
        val pageNumberView: TextView = itemView.findViewById(R.id.page_num)
        val ayatTextView: TextView = itemView.findViewById(R.id.ayat)

        init {
            // The name and page views use the same Bahij-Yakout-Regular face as the rows in
            // HomeAdapter.
            surahNameView.typeface = TypefaceCache.loadTtf("Bahij-Yakout-Regular", itemView.context.assets)
            pageNumberView.typeface = TypefaceCache.loadTtf("Bahij-Yakout-Regular", itemView.context.assets)
            ayatTextView.typeface = TypefaceCache.loadOtf("uthmani_hafs_v09", itemView.context.assets)

            surahNameView.setOnClickListener(this)
            pageNumberView.setOnClickListener(this)
            ayatTextView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            val position = adapterPosition
            // This skips taps on a holder that has no current item, such as one being removed,
            // because searchItems cannot be indexed with NO_POSITION.
            if (position == RecyclerView.NO_POSITION) return
            listener?.onSearchItemClick(searchItems[position])
        }
    }
}
