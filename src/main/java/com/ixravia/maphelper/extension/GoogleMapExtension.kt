/*
 * Both helpers read the map's current projection, so they follow the camera at call time: visible
 * bounds as LatLng, and a marker's on-screen pixel point.
 */
package com.ixravia.maphelper.extension

import android.graphics.Point

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker

val GoogleMap.visibleBounds: LatLngBounds
    get() = this.projection.visibleRegion.latLngBounds

fun GoogleMap.getMarkerScreenLocation(marker: Marker) : Point {
    return this.projection.toScreenLocation(marker.position)
}
