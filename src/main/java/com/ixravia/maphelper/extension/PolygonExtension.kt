/*
 * Checks whether two map polygons have the same vertices in order, comparing each index of this
 * polygon with the same index of the other.
 */
package com.ixravia.maphelper.extension

import android.location.Location

import com.google.android.gms.maps.model.Polygon

fun Polygon.isInSamePlace(anotherPolygon: Polygon): Boolean {
    val pointsA = this.points
    val pointsB = anotherPolygon.points

    (pointsA.indices).forEach { index ->
        val pointA = pointsA[index]
        val pointB = pointsB[index]

        val locationA = Location("")
        val locationB = Location("")

        locationA.latitude = pointA.latitude
        locationA.longitude = pointA.longitude

        locationB.latitude = pointB.latitude
        locationB.longitude = pointB.longitude

        // Any nonzero distance counts as a difference, so there is no tolerance. A polygon with no
        // points yields true.
        if (locationA.distanceTo(locationB) > 0) {
            return false
        }
    }

    return true
}
