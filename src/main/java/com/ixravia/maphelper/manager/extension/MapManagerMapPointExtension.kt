/*
 * Puts MapPoint markers on mGoogleMap and takes them off, keeping mapPointList matched to the
 * drawn markers. Adding stores the returned marker on the point before listing it, and removal
 * depends on that marker.
 */
package com.ixravia.maphelper.manager.extension

import com.ixravia.maphelper.manager.MapManager
import com.ixravia.maphelper.model.MapPoint

fun MapManager.clearAllMapPointsFromMap() {
    // A copy is walked, since each removal changes mapPointList.
    for (mapPoint in mapPointList.toList()) {
        removeMapPointFromMap(mapPoint)
    }
}

fun MapManager.removeMapPointFromMap(mapPoint: MapPoint) {
    // A point with no marker was never drawn, so it is left out of mapPointList changes.
    val marker = mapPoint.marker ?: return
    marker.remove()
    mapPointList.removeIf { it.id == mapPoint.id }
}

fun MapManager.addMapPointsToMap(mapPointMutableList: MutableList<MapPoint>) {
    for (mapPoint in mapPointMutableList) {
        addMapPointToMap(mapPoint)
    }
}

fun MapManager.addMapPointToMap(mapPoint: MapPoint) {
    try {
        // If addMarker returns null, neither the point nor the list changes.
        mGoogleMap.addMarker(mapPoint.markerOptions)?.let { marker ->
            mapPoint.marker = marker
            mapPointList.add(mapPoint)
        }
    } catch (exception: IllegalArgumentException) {
        throw IllegalArgumentException("MarkerOptions doesn't support vectorDrawable")
    }
}
