/*
 * Holds one map point's icon in six display states (unselected, selected, inactive, visited,
 * selected-visited and unselected-visited), each as an optional drawable resource id and an
 * optional bitmap, and makes it Parcelable. Values can cross a Bundle or Intent that way. The
 * parcel constructor and writeToParcel must stay in step, because both sides walk the same fixed
 * sequence of twelve fields.
 */
package com.ixravia.maphelper.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

open class MapPointIcon() : Parcelable {
    /**
     * Each state has both an id and a bitmap slot, and any slot may stay null.
     */
    var unselectedResId: Int? = null
    var selectedResId: Int? = null
    var inactiveResId: Int? = null
    var visitedResId: Int? = null
    var selectedVisitedResId: Int? = null
    var unselectedVisitedResId: Int? = null
    var unselectedBitmap: Bitmap? = null
    var selectedBitmap: Bitmap? = null
    var inactiveBitmap: Bitmap? = null
    var visitedBitmap: Bitmap? = null
    var selectedVisitedBitmap: Bitmap? = null
    var unselectedVisitedBitmap: Bitmap? = null

    /**
     * Reads the six ids and then the six bitmaps, in exactly the order writeToParcel writes them;
     * reordering or adding a field on one side only shifts every later value.
     */
    protected constructor(`in`: Parcel) : this() {
        // writeValue records a type tag, so a null id written there comes back as null here rather
        // than as 0.
        unselectedResId = `in`.readValue(Int::class.java.classLoader) as Int?
        selectedResId = `in`.readValue(Int::class.java.classLoader) as Int?
        inactiveResId = `in`.readValue(Int::class.java.classLoader) as Int?
        visitedResId = `in`.readValue(Int::class.java.classLoader) as Int?
        selectedVisitedResId = `in`.readValue(Int::class.java.classLoader) as Int?
        unselectedVisitedResId = `in`.readValue(Int::class.java.classLoader) as Int?
        unselectedBitmap = `in`.readParcelable(Bitmap::class.java.classLoader)
        selectedBitmap = `in`.readParcelable(Bitmap::class.java.classLoader)
        inactiveBitmap = `in`.readParcelable(Bitmap::class.java.classLoader)
        visitedBitmap = `in`.readParcelable(Bitmap::class.java.classLoader)
        selectedVisitedBitmap = `in`.readParcelable(Bitmap::class.java.classLoader)
        unselectedVisitedBitmap = `in`.readParcelable(Bitmap::class.java.classLoader)
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(unselectedResId)
        dest.writeValue(selectedResId)
        dest.writeValue(inactiveResId)
        dest.writeValue(visitedResId)
        dest.writeValue(selectedVisitedResId)
        dest.writeValue(unselectedVisitedResId)
        // Passes the caller's flags on to each bitmap's own writeToParcel.
        dest.writeParcelable(unselectedBitmap, flags)
        dest.writeParcelable(selectedBitmap, flags)
        dest.writeParcelable(inactiveBitmap, flags)
        dest.writeParcelable(visitedBitmap, flags)
        dest.writeParcelable(selectedVisitedBitmap, flags)
        dest.writeParcelable(unselectedVisitedBitmap, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapPointIcon> = object : Parcelable.Creator<MapPointIcon> {
            override fun createFromParcel(source: Parcel): MapPointIcon {
                return MapPointIcon(source)
            }

            override fun newArray(size: Int): Array<MapPointIcon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
