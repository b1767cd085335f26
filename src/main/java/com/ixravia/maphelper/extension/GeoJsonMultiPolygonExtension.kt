/*
 * Treats a GeoJsonMultiPolygon as the union of its polygons' outer boundaries. The center merges
 * all boundary points into one bounding box, and containment is true when any member polygon
 * contains the point.
 */
package com.ixravia.maphelper.extension

import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon

fun GeoJsonMultiPolygon.center(): LatLng {
    return this.polygons
            // Join All Outer Boundary Coordinates
            .map {
                it.outerBoundaryCoordinates
            }.fold(mutableListOf<LatLng>(), { acc, points ->
                acc.addAll(points)
                acc
            })
            // Build BoundingBox and Get Center
            .fold(LatLngBounds.builder(), { acc, point ->
                acc.include(point)
                acc
            }).build().center
}

fun GeoJsonMultiPolygon.containsLocation(location: Location): Boolean {
    return this.polygons
        .any { it.containsLocation(location) }
}

fun GeoJsonMultiPolygon.containsLocation(latLng: LatLng): Boolean {
    return this.polygons
            .any { it.containsLocation(latLng) }
}

fun GeoJsonMultiPolygon.containsLocation(latitude: Double, longitude: Double): Boolean {
    return this.polygons
            .any { it.containsLocation(latitude, longitude) }
}
