/*
 * Carries a title and description between Android components as a Parcelable, writing and reading
 * them in the same order: title first, then description.
 */
package pt.pse.psemobilitypanel.app.business.model

import android.os.Parcel
import android.os.Parcelable

data class WidgetItemData(
    val title: String,
    val description: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(title)
            writeString(description)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WidgetItemData> {
        /**
         * Reads must follow the write order. A null string in the parcel fails the non-null
         * assertion and throws.
         */
        override fun createFromParcel(parcel: Parcel): WidgetItemData {
            return WidgetItemData(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WidgetItemData?> {
            return arrayOfNulls(size)
        }
    }

}
