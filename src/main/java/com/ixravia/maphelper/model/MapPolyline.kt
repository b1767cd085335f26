/*
 * Pairs one polyline's vertices and style with the PolylineOptions built from them, the Polyline
 * drawn from those options, and an active flag.
 */
package com.ixravia.maphelper.model

import android.graphics.Color
import android.location.Location
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.ixravia.maphelper.extension.toLatLng

class MapPolyline(
    val latLngList: List<LatLng>,
    val strokeColor: Int = Color.BLACK,
    val color: Int = Color.BLACK,
    val zIndex: Float = 1f,
    val width: Float = 5f,
    val strokeWidth: Float = 5f
) {
    /**
     * Maps each Location through toLatLng in order and keeps every default style value.
     */
    constructor(locationList: List<Location>) : this(locationList.map { it.toLatLng() })

    val id = View.generateViewId().toString()
    /**
     * Built once, on first access, from the vertices, width, color and zIndex only.
     */
    val polylineOptions by lazy {
        PolylineOptions().apply {
            addAll(this@MapPolyline.latLngList)
            width(this@MapPolyline.width)
            color(this@MapPolyline.color)
            zIndex(this@MapPolyline.zIndex)
        }
    }
    var polyline: Polyline? = null
    var isActive: Boolean = true
}
