/*
 * Carries one search result across Android components by writing its fields to a Parcel and
 * reading them back in the same order.
 */
package kdev.tafseriraman.db.app

import android.os.Parcel
import android.os.Parcelable

data class SearchItem(
    val id: Int,
    val suratId: Int,
    val ayatId: Int,
    val ayat: String,
    var pageId: Int,
    val name: String,
    private val unicode: String
) : Parcelable {
    /**
     * The write order must match the read order in createFromParcel exactly; swapping two calls in
     * only one place gives values to the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(suratId)
        parcel.writeInt(ayatId)
        parcel.writeString(ayat)
        parcel.writeInt(pageId)
        parcel.writeString(name)
        parcel.writeString(unicode)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchItem> = SearchItemCreator()
    }

    class SearchItemCreator : Parcelable.Creator<SearchItem> {
        override fun createFromParcel(parcel: Parcel): SearchItem {
            return SearchItem(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SearchItem?> {
            return arrayOfNulls(size)
        }
    }
}
