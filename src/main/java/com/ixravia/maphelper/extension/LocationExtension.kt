package com.ixravia.maphelper.extension

import android.location.Location

import com.google.android.gms.maps.model.LatLng

import java.util.Collections
import java.util.Random

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A factory named like a constructor; the provider defaults to an empty string.
 */
fun Location(latLng: LatLng, provider: String = ""): Location {
    return Location(provider).apply {
        latitude = latLng.latitude
        longitude = latLng.longitude
    }
}

fun Location(latitude: Double, longitude: Double, altitude: Double = 0.0, provider: String = ""): Location {
    return Location(provider).apply {
        this.latitude = latitude
        this.longitude = longitude
        this.altitude = altitude
    }
}

fun Location.toLatLng(): LatLng = LatLng(this.latitude, this.longitude)


// pick a random point within radius metres, keeping the candidate closest to the starting location
fun Location.getRandomLocation(radius: Int): Location {
    val source = this
    val candidates: MutableList<LatLng> = mutableListOf()
    val distances: MutableList<Float> = mutableListOf()


    // Ten candidates are drawn, and only the one nearest the source survives.
    for (i in 0 until 10) {
        val lat = source.latitude
        val lon = source.longitude

        // get a random distance and a random angle
        val random = Random()

        val u = random.nextDouble()
        val v = random.nextDouble()

        // convert metres to equivalent degrees

        val radiusDegrees = radius / 111000.0f

        // Taking the square root of u spreads points evenly over the disc's area instead of
        // bunching them near the center.
        val w = radiusDegrees * sqrt(u)
        val t = 2.0 * Math.PI * v
        val x = w * cos(t)
        val y = w * sin(t)

        // scale the y (longitude) offset by the cosine of the latitude, in radians
        val scaledY = y / cos(Math.toRadians(lat))

        val foundLatitude = x + lat
        val foundLongitude = scaledY + lon

        // collect the candidate
        val candidate = LatLng(foundLatitude, foundLongitude)
        candidates.add(candidate)

        val candidateLocation = Location("").apply {
            latitude = candidate.latitude
            longitude = candidate.longitude

        }
        val distance = candidateLocation.distanceTo(source)
        distances.add(distance)
    }

    val minDistance = Collections.min(distances)
    // On equal distances, indexOf returns the first matching candidate.
    return candidates[distances.indexOf(minDistance)].toLocation()

}
