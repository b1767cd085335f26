/*
 * Geometry helpers for one GeoJsonPolygon that use only its outer boundary. Holes are neither part
 * of the center nor excluded from containment.
 */
package com.ixravia.maphelper.extension

import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.PolyUtil
import com.google.maps.android.data.geojson.GeoJsonPolygon

fun GeoJsonPolygon.center(): LatLng {
    return LatLngBounds.builder().apply {
        this@center.outerBoundaryCoordinates
                .forEach { include(it) }
    }.build().center
}

fun GeoJsonPolygon.containsLocation(location: Location): Boolean {
    // PolyUtil is called with geodesic false, so edges are rhumb-line segments rather than
    // great-circle arcs.
    return PolyUtil.containsLocation(location.latitude, location.longitude, this.outerBoundaryCoordinates, false)
}

fun GeoJsonPolygon.containsLocation(latLng: LatLng): Boolean {
    return PolyUtil.containsLocation(latLng.latitude, latLng.longitude, this.outerBoundaryCoordinates, false)
}

fun GeoJsonPolygon.containsLocation(latitude: Double, longitude: Double): Boolean {
    return PolyUtil.containsLocation(latitude, longitude, this.outerBoundaryCoordinates, false)
}
