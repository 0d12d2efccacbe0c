/*
 * Binds a list of AyatItem entries to rows inflated from ayat_item, putting each verse's text, its
 * number formatted by toArabicNumerals and its translation into the row. Rows whose item is a
 * header also show a chapter block with the surat name and, for most surats, a bismillah image.
 * Each view holder sets its typefaces from TypefaceCache once, when it is created, so binding only
 * has to fill in text and visibility. A tap on the chapter block, the verse text or the
 * translation calls onAyatClick on the optional listener, and no position or item is passed with
 * it.
 */
package kdev.tafseriraman.a

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import kdev.tafseriraman.R
import kdev.tafseriraman.db.app.AyatItem
import kdev.tafseriraman.db.app.isHeader
import kdev.tafseriraman.ui.TypefaceCache
import kdev.tafseriraman.ui.toArabicNumerals

class AyatAdapter(
    private val context: Context,
    private val ayats: ArrayList<AyatItem>,
    suratNames: Map<Int, String>,
    private var listener: OnAyatClickListener?,
) : RecyclerView.Adapter<AyatAdapter.AyatViewHolder>() {

    override fun getItemCount(): Int = ayats.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AyatViewHolder, position: Int) {
        val ayat = ayats[position]
        // This runs on every bind and sets the chapter block's visibility in both branches,
        // because a recycled holder keeps whatever visibility its previous row left.
        bindAyatHeader(holder, position)
        holder.quranTextView.text = ayat.ayat
        holder.ayatNumberView.text = ayat.ayatId.toArabicNumerals()
        holder.translationView.text = ayat.translation
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AyatViewHolder {
        return AyatViewHolder(inflateView(R.layout.ayat_item, parent))
    }

    private fun bindAyatHeader(holder: AyatViewHolder, position: Int) {
        if (ayats[position].isHeader) {
            val suratId = ayats[position].suratId
            holder.chapterLayout.visibility = View.VISIBLE
            // Surat 1 and surat 9 get no separate bismillah image
            holder.bsmilaImage.visibility = if (suratId == 1) View.GONE else View.VISIBLE
            // This keeps the result of the line above unless the surat is 9: suratId 1 stays GONE,
            // 9 becomes GONE, and 2 stays VISIBLE.
            holder.bsmilaImage.visibility = if (suratId == 9) View.GONE else holder.bsmilaImage.visibility
            holder.suratNameView.text = ayats[position].unicode
        } else {
            // Hiding the block here stops a holder that was last used for a header row from
            // showing a stale chapter block on an ordinary verse.
            holder.chapterLayout.visibility = View.GONE
        }
    }

    private fun inflateView(layoutId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(layoutId, parent, false)
    }

    inner class AyatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val chapterLayout: View = itemView.findViewById(R.id.chapter_layout)
        val suratNameView: TextView = itemView.findViewById(R.id.surat_name_header)
        val bsmilaImage: ImageView = itemView.findViewById(R.id.bsmila_img)
        val ayatNumberView: TextView = itemView.findViewById(R.id.ayat_num)
        val quranTextView: TextView = itemView.findViewById(R.id.quran_text)
        val translationView: TextView = itemView.findViewById(R.id.translation_text)

        /**
         * These faces are applied once per holder rather than on each bind, because holders are
         * reused across many positions.
         */
        init {
            suratNameView.typeface = TypefaceCache.loadTtf("quran_titles", context.assets)
            ayatNumberView.typeface = TypefaceCache.loadTtf("Bahij-Yakout-Bold", itemView.context.assets)
            quranTextView.typeface = TypefaceCache.loadOtf("uthmani_hafs_v09", itemView.context.assets)
            translationView.typeface = TypefaceCache.loadTtf("Bahij-Muna-Regular", itemView.context.assets)
            chapterLayout.setOnClickListener(this)
            quranTextView.setOnClickListener(this)
            translationView.setOnClickListener(this)
            // Uniform auto-size scales the verse number's text to fit its view, so long numbers
            // still fit.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(ayatNumberView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        }

        override fun onClick(view: View?) {
            // If the listener is null, the tap does nothing.
            listener?.onAyatClick()
        }
    }
}
