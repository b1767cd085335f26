/*
 * Draws MapPolygon shapes on mGoogleMap and erases them, with mapPolygonList tracking what is
 * drawn. Adding keeps the returned Polygon on the model, and removal needs that handle, so a model
 * without one is skipped.
 */
package com.ixravia.maphelper.manager.extension

import com.ixravia.maphelper.manager.MapManager
import com.ixravia.maphelper.model.MapPolygon

fun MapManager.clearAllMapPolygonsFromMap() {
    // A copy is walked, since each removal changes mapPolygonList.
    for (mapPolygon in mapPolygonList.toList()) {
        removeMapPolygonFromMap(mapPolygon)
    }
}

fun MapManager.removeMapPolygonFromMap(mapPolygon: MapPolygon) {
    val polygon = mapPolygon.polygon ?: return
    polygon.remove()
    // Matches by id, so every listed entry with this id is removed.
    mapPolygonList.removeIf { it.id == mapPolygon.id }
}

/**
 * The parameter shadows the manager's mapPolygonList, so within this function that name means the
 * argument.
 */
fun MapManager.addMapPolygonsToMap(mapPolygonList: MutableList<MapPolygon>) {
    for (mapPolygon in mapPolygonList) {
        addMapPolygonToMap(mapPolygon)
    }
}

fun MapManager.addMapPolygonToMap(mapPolygon: MapPolygon) {
    mapPolygon.polygon = mGoogleMap.addPolygon(mapPolygon.polygonOptions)
    mapPolygonList.add(mapPolygon)
}
