package com.ixravia.maphelper.manager.extension

import com.ixravia.maphelper.manager.MapManager
import com.ixravia.maphelper.model.MapPolyline

/**
 * Draws MapPolyline lines on mGoogleMap and erases them, while mapPolylineList records what is
 * drawn. Adding saves the returned Polyline on the model before listing it. Removal needs that
 * handle, so a model that never got one is skipped.
 */
fun MapManager.clearAllMapPolylinesFromMap() {
    // A copy is walked, since each removal changes mapPolylineList.
    for (mapPolyline in mapPolylineList.toList()) {
        removeMapPolylineFromMap(mapPolyline)
    }
}

fun MapManager.removeMapPolylineFromMap(mapPolyline: MapPolyline) {
    val polyline = mapPolyline.polyline ?: return
    polyline.remove()
    mapPolylineList.removeIf { it.id == mapPolyline.id }
}

/**
 * The parameter shadows the manager's mapPolylineList, so here that name refers to the argument,
 * and each item goes through addMapPolylineToMap in list order.
 */
fun MapManager.addMapPolylinesToMap(mapPolylineList: MutableList<MapPolyline>) {
    for (mapPolyline in mapPolylineList) {
        addMapPolylineToMap(mapPolyline)
    }
}

fun MapManager.addMapPolylineToMap(mapPolyline: MapPolyline) {
    mapPolyline.polyline = mGoogleMap.addPolyline(mapPolyline.polylineOptions)
    mapPolylineList.add(mapPolyline)
}
