package com.ixravia.maphelper.extension

import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

private const val RADIANS: Double = Math.PI / 180.0

private const val DEGREES: Double = 180.0 / Math.PI

/**
 * Calculates the end-point from a given source at a given range (meters)
 * and bearing (degrees). This methods uses simple geometry equations to
 * calculate the end-point.
 *
 * @param bearing
 * Bearing in degrees
 * @param distance
 * Distance in meters
 * @return the end-point from a given source at a given range (meters) and bearing (degrees)
 */
fun LatLng.addMeters(distance: Double, bearing: Double): LatLng {
    // The distance is in metres, and distRatio is the angular distance in radians: 10000 m gives
    // about 0.00157.
    val radius = 6372797.6
    // Earth’s radius, sphere
    val distRatio = distance / radius
    val distRatioSine = Math.sin(distRatio)
    val distRatioCosine = Math.cos(distRatio)

    val startLatRad = latitude * RADIANS
    val startLonRad = longitude * RADIANS

    val startLatCos = Math.cos(startLatRad)
    val startLatSin = Math.sin(startLatRad)

    val endLatRads = Math.asin(startLatSin * distRatioCosine + startLatCos * distRatioSine * Math.cos(bearing * RADIANS))

    // LatLng wraps the resulting longitude into [-180, 180) and clamps latitude to [-90, 90].
    val endLonRads = startLonRad + Math.atan2(Math.sin(bearing * RADIANS) * distRatioSine * startLatCos, distRatioCosine - startLatSin * Math.sin(endLatRads))

    return LatLng(endLatRads * DEGREES, endLonRads * DEGREES)
}

/**
 * Great-circle distance in metres.
 */
fun LatLng.distanceTo(vertex: LatLng): Double = SphericalUtil.computeDistanceBetween(this, vertex)

fun LatLng.toLocation(): Location = Location("").apply {
    latitude = this@toLocation.latitude
    longitude = this@toLocation.longitude
}
