/*
 * Pairs one polygon's vertices and style with the PolygonOptions built from them, the Polygon
 * drawn from those options, and an active flag.
 */
package com.ixravia.maphelper.model

import android.graphics.Color
import android.location.Location
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.ixravia.maphelper.extension.toLatLng

class MapPolygon(
    val latLngList: List<LatLng>,
    val strokeColor: Int = Color.BLACK,
    val fillColor: Int = Color.BLACK,
    val zIndex: Float = 1f,
    val strokeWidth: Float = 5f
) {
    /**
     * Converts each Location through toLatLng, keeping its order, and uses the default style
     * values.
     */
    constructor(locationList: List<Location>) : this(locationList.map { it.toLatLng() })

    /**
     * View.generateViewId yields a different number on each call in the process, so each instance
     * gets its own string id.
     */
    val id = View.generateViewId().toString()
    /**
     * Built once, on first access.
     */
    val polygonOptions by lazy {
        PolygonOptions().apply {
            addAll(this@MapPolygon.latLngList)
            strokeColor(this@MapPolygon.strokeColor)
            strokeWidth(this@MapPolygon.strokeWidth)
            fillColor(this@MapPolygon.fillColor)
            zIndex(this@MapPolygon.zIndex)
        }
    }
    var polygon: Polygon? = null
    var isActive: Boolean = true
}
