/*
 * Models one marker: a Location with title, flags, anchor and zIndex, plus icons for six states,
 * and lazily builds the MarkerOptions the manager passes to addMarker. Each state's icon can be a
 * BitmapDescriptor kept here, or a resource id or Bitmap kept in mapPointIcon, and its getter
 * resolves them through bitmapDescriptorBuilder. Options are fixed on first read, so set icons and
 * selection before then.
 */
package com.ixravia.maphelper.model

import android.graphics.Bitmap
import android.location.Location
import android.view.View
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.ixravia.maphelper.extension.toLatLng
import com.ixravia.maphelper.extension.toLocation

/**
 * anchor is read as x then y fractions of the icon; the default .5,1 puts the icon's bottom centre
 * on the location.
 */
class MapPoint(
        val location: Location,
        var title: String? = null,
        var isActive: Boolean = true,
        var isVisited: Boolean = false,
        var isSelected: Boolean = false,
        val anchor: FloatArray = floatArrayOf(.5f, 1f),
        var zIndex: Float = 1.0F,
        var customModel: Any? = null
) {

    /**
     * Descriptors set directly per state; a non-null one overrides the resource id and bitmap for
     * that state.
     */
    private var inactiveIconDescriptor: BitmapDescriptor? = null
    private var selectedIconDescriptor: BitmapDescriptor? = null
    private var selectedVisitedIconDescriptor: BitmapDescriptor? = null
    private var unselectedIconDescriptor: BitmapDescriptor? = null
    private var unselectedVisitedIconDescriptor: BitmapDescriptor? = null
    private var visitedIconDescriptor: BitmapDescriptor? = null

    /**
     * Converts the LatLng to a Location; all other parameters take their defaults.
     */
    constructor(latLng: LatLng) : this(latLng.toLocation())

    /**
     * generateViewId returns a new integer per call, giving each point its own id for the removal
     * extension to match.
     */
    val id = View.generateViewId().toString()
    /**
     * Null until the add extension gets a marker back; removal returns early while it is null.
     */
    var marker: Marker? = null

    private val mapPointIcon: MapPointIcon = MapPointIcon()
    /**
     * Built on first read and then kept; for example, changing title or calling setSelectedIcon
     * afterwards leaves these options unchanged.
     */
    val markerOptions: MarkerOptions by lazy {
        MarkerOptions().apply {
            position(location.toLatLng())
            title(this@MapPoint.title)
            zIndex(this@MapPoint.zIndex)
            // anchor needs at least two elements; a shorter array throws here on first read.
            anchor(anchor[0], anchor[1])
            // Only isSelected picks the starting icon; if that state has no icon, the options get
            // null, which the Maps SDK shows as its default marker.
            icon(if (isSelected) getSelectedIcon() else getUnselectedIcon())
        }
    }


    //-----UNSELECTED ICON--------------
    fun getUnselectedIcon(): BitmapDescriptor? {
        return bitmapDescriptorBuilder(
            unselectedIconDescriptor,
            mapPointIcon.unselectedResId,
            mapPointIcon.unselectedBitmap
        )
    }

    /**
     * Kept in mapPointIcon; a descriptor set for this state still wins over it.
     */
    fun setUnselectedIcon(unselectedResId: Int) {
        mapPointIcon.unselectedResId = unselectedResId
    }

    fun setUnselectedIcon(unselectedBitmap: Bitmap) {
        mapPointIcon.unselectedBitmap = unselectedBitmap
    }

    /**
     * Overrides any resource id or bitmap given for the unselected state.
     */
    fun setUnselectedIcon(unselectedBitmapDescriptor: BitmapDescriptor) {
        unselectedIconDescriptor = unselectedBitmapDescriptor
    }

    //-----SELECTED ICON--------------
    fun getSelectedIcon(): BitmapDescriptor? {
        return bitmapDescriptorBuilder(
            selectedIconDescriptor,
            mapPointIcon.selectedResId,
            mapPointIcon.selectedBitmap
        )
    }

    fun setSelectedIcon(selectedResId: Int) {
        mapPointIcon.selectedResId = selectedResId
    }

    fun setSelectedIcon(selectedBitmap: Bitmap) {
        mapPointIcon.selectedBitmap = selectedBitmap
    }

    fun setSelectedIcon(selectedBitmapDescriptor: BitmapDescriptor) {
        selectedIconDescriptor = selectedBitmapDescriptor
    }

    //-----INACTIVE ICON--------------
    fun getInactiveIcon(): BitmapDescriptor? {
        // Inactive, visited and the combined states below use the same three-way lookup, each with
        // its own slots.
        return bitmapDescriptorBuilder(
            inactiveIconDescriptor,
            mapPointIcon.inactiveResId,
            mapPointIcon.inactiveBitmap
        )
    }

    fun setInactiveIcon(inactiveResId: Int) {
        mapPointIcon.inactiveResId = inactiveResId
    }

    fun setInactiveIcon(inactiveBitmap: Bitmap) {
        mapPointIcon.inactiveBitmap = inactiveBitmap
    }

    fun setInactiveIcon(inactiveBitmapDescriptor: BitmapDescriptor) {
        inactiveIconDescriptor = inactiveBitmapDescriptor
    }

    //-----VISITED ICON--------------
    fun getVisitedIcon(): BitmapDescriptor? {
        return bitmapDescriptorBuilder(
            visitedIconDescriptor,
            mapPointIcon.visitedResId,
            mapPointIcon.visitedBitmap
        )
    }

    fun setVisitedIcon(visitedResId: Int) {
        mapPointIcon.visitedResId = visitedResId
    }

    fun setVisitedIcon(visitedBitmap: Bitmap) {
        mapPointIcon.visitedBitmap = visitedBitmap
    }

    fun setVisitedIcon(visitedBitmapDescriptor: BitmapDescriptor) {
        visitedIconDescriptor = visitedBitmapDescriptor
    }

    //-----SELECTED_VISITED ICON--------------
    fun getSelectedVisitedIcon(): BitmapDescriptor? {
        return bitmapDescriptorBuilder(
            selectedVisitedIconDescriptor,
            mapPointIcon.selectedVisitedResId,
            mapPointIcon.selectedVisitedBitmap
        )
    }

    fun setSelectedVisitedIcon(selectedVisitedResId: Int) {
        mapPointIcon.selectedVisitedResId = selectedVisitedResId
    }

    fun setSelectedVisitedIcon(selectedVisitedBitmap: Bitmap) {
        mapPointIcon.selectedVisitedBitmap = selectedVisitedBitmap
    }

    fun setSelectedVisitedIcon(selectedVisitedBitmapDescriptor: BitmapDescriptor) {
        selectedVisitedIconDescriptor = selectedVisitedBitmapDescriptor
    }

    //-----UNSELECTED_VISITED ICON--------------
    fun getUnselectedVisitedIcon(): BitmapDescriptor? {
        return bitmapDescriptorBuilder(
            unselectedVisitedIconDescriptor,
            mapPointIcon.unselectedVisitedResId,
            mapPointIcon.unselectedVisitedBitmap
        )
    }

    fun setUnselectedVisitedIcon(unselectedVisitedResId: Int) {
        mapPointIcon.unselectedVisitedResId = unselectedVisitedResId
    }

    fun setUnselectedVisitedIcon(unselectedVisitedBitmap: Bitmap) {
        mapPointIcon.unselectedVisitedBitmap = unselectedVisitedBitmap
    }

    fun setUnselectedVisitedIcon(unselectedVisitedBitmapDescriptor: BitmapDescriptor) {
        unselectedVisitedIconDescriptor = unselectedVisitedBitmapDescriptor
    }

    // An explicit descriptor wins, then the resource id, then the bitmap.
    private fun bitmapDescriptorBuilder(
        bitmapDescriptor: BitmapDescriptor?,
        markerIconResId: Int?,
        markerIconBitmap: Bitmap?
    ): BitmapDescriptor? {
        // Nothing is cached: with selectedResId and selectedBitmap both set, each getSelectedIcon
        // call runs fromResource anew and ignores the bitmap. BitmapDescriptorFactory needs the
        // Maps SDK initialized first.
        return bitmapDescriptor ?: when {
            markerIconResId != null -> BitmapDescriptorFactory.fromResource(markerIconResId)
            markerIconBitmap != null -> BitmapDescriptorFactory.fromBitmap(markerIconBitmap)
            else -> null
        }
    }
}
