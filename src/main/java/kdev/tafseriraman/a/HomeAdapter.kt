/*
 * Shows one row per HomeItem, giving its ayat count, whether it is Meccan or Medinan, and its
 * numbered surah name. The four label strings are read from resources once, when the adapter is
 * built, and each bind then only concatenates them with the item's values. Clicks on any of the
 * row's three text views resolve the holder's current position and pass that item's suratId to the
 * optional listener.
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
import kdev.tafseriraman.db.app.HomeItem
import kdev.tafseriraman.ui.TypefaceCache
import kdev.tafseriraman.ui.toArabicNumerals

class HomeAdapter(
    private val context: Context,
    private val homeItems: ArrayList<HomeItem>,
    private var listener: OnSurahClickListener?,
) : RecyclerView.Adapter<HomeAdapter.HomeViewHolder>() {
    /**
     * The labels are resolved once here instead of in onBindViewHolder, so each bind avoids a
     * resource lookup.
     */
    private val suratLabel: String = context.getString(R.string.surati)
    private val ayatLabel: String = context.getString(R.string.ayatakan)
    private val meccanLabel: String = context.getString(R.string.from_meccan)
    private val medinanLabel: String = context.getString(R.string.from_medinan)

    override fun getItemCount(): Int = homeItems.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        val homeItem = homeItems[position]
        // For an ayatCount of 7, the label goes on the first line and 7 formatted by
        // toArabicNumerals goes on the second.
        holder.ayatCountView.text = "$ayatLabel\n${homeItem.ayatCount.toArabicNumerals()}"
        holder.downLocationView.text = if (homeItem.isMeccan) meccanLabel else medinanLabel
        // For suratId 2 and the name N, this gives 2 in the toArabicNumerals form, then "- ", the
        // label, a space, and N.
        holder.surahNameView.text = "${homeItem.suratId.toArabicNumerals()}- $suratLabel ${homeItem.name}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.home_item, parent, false)
        return HomeViewHolder(view)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val ayatCountView: TextView = itemView.findViewById(R.id.ayat_count)
        val downLocationView: TextView = itemView.findViewById(R.id.down_loc)
        val surahNameView: TextView = itemView.findViewById(R.id.surat_name)

        init {
            val typeface = TypefaceCache.loadTtf("Bahij-Yakout-Regular", itemView.context.assets)
            ayatCountView.typeface = typeface
            downLocationView.typeface = typeface
            surahNameView.typeface = typeface

            ayatCountView.setOnClickListener(this)
            downLocationView.setOnClickListener(this)
            surahNameView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            val position = adapterPosition
            // A holder has NO_POSITION when it is not bound to a current item, for example during
            // removal, and indexing with it would fail.
            if (position == RecyclerView.NO_POSITION) return
            listener?.onSurahClick(homeItems[position].suratId)
        }
    }
}
