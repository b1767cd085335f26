/*
 * Callbacks for map events: map ready, map clicks, polyline, polygon and MapPoint clicks, and
 * camera idle and move. Every method has an empty default body, so implementers override only the
 * events they need, and each one receives the GoogleMap to act on.
 */
package com.ixravia.maphelper.listener

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.ixravia.maphelper.model.MapPoint
import com.ixravia.maphelper.model.MapPolygon
import com.ixravia.maphelper.model.MapPolyline

interface MapManagerListener {

    fun onMapReady(googleMap: GoogleMap){}
    fun onMapClick(googleMap: GoogleMap){}
    fun onPolylineClickListener(mapPolyline: MapPolyline, googleMap: GoogleMap){}
    fun onPolygonClickListener(mapPolygon: MapPolygon, googleMap: GoogleMap){}
    fun onCameraIdle(cameraPosition: CameraPosition,googleMap: GoogleMap){}
    fun onCameraMoveListener(cameraPosition: CameraPosition,googleMap: GoogleMap){}
    fun onMapPointClickListener(mapPoint: MapPoint, googleMap: GoogleMap){}
}
