package com.ixravia.maphelper.extension

import android.location.Location
import com.google.android.gms.maps.model.Polyline

/**
 * Returns true only when every index pairs two points at zero distance. An empty receiver gives
 * false. anotherPolyline needs at least as many points as this one.
 */
fun Polyline.isInSamePlace(anotherPolyline: Polyline) : Boolean {
    val points = this.points
    val anotherPoints = anotherPolyline.points
    for (i in points.indices) {
        val startLatLng = points[i]
        val endLatLng = anotherPoints[i]

        val startLocation = Location("")
        val endLocation = Location("")
        startLocation.latitude = startLatLng.latitude
        startLocation.longitude = startLatLng.longitude
        endLocation.latitude = endLatLng.latitude
        endLocation.longitude = endLatLng.longitude

        val distanceTo = startLocation.distanceTo(endLocation)
        if (distanceTo != 0f) {
            return false
        }
    }
    return points.isNotEmpty()
}
