/*
 * Wraps a MapView and its GoogleMap so that a host screen can forward lifecycle calls, build the
 * map and receive click and camera events through MapManagerListener callbacks. setupMap registers
 * an optional listener, initializes the Maps SDK, creates the view and requests the GoogleMap
 * asynchronously. The map is stored, listeners are told it is ready and the click and camera
 * handlers are installed only after onStart and onResume have both been forwarded. Each handler
 * looks up the clicked marker, polyline or polygon by id in the manager's lists and passes the
 * match to every registered MapManagerListener.
 */
package com.ixravia.maphelper.manager

import android.os.Bundle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.ixravia.maphelper.helper.LocationHelper
import com.ixravia.maphelper.listener.MapManagerListener
import com.ixravia.maphelper.manager.extension.clearAllClusters
import com.ixravia.maphelper.manager.extension.clearAllMapPointsFromMap
import com.ixravia.maphelper.manager.extension.clearAllMapPolygonsFromMap
import com.ixravia.maphelper.manager.extension.clearAllMapPolylinesFromMap
import com.ixravia.maphelper.model.MapPoint
import com.ixravia.maphelper.model.MapPolygon
import com.ixravia.maphelper.model.MapPolyline

/**
 * savedInstanceState is passed unchanged to MapView.onCreate in setupMap. Constructing the manager
 * touches neither the view nor the map.
 */
class MapManager(private val mapView: MapView, private val savedInstanceState: Bundle) {
    companion object {
        private const val TAG = "MapManager"
        private const val CAMERA_POSITION_STATE_KEY = "CameraPositionStateKey"
    }

    // region GoogleMap fields
    internal lateinit var mGoogleMap: GoogleMap
    /**
     * When set, marker clicks, info-window clicks and camera-idle events are forwarded to it
     * before the registered listeners are notified.
     */
    internal var clusterManager: ClusterManager<out ClusterItem>? = null
    //endregion

    // region variables
    private var isStarted = false
    /**
     * Both flags are only ever set to true, so they record that onStart and onResume were
     * forwarded at least once. The map-ready callback in setupMap checks them.
     */
    private var isResumed = false
    //endregion

    // region listener fields
    private val locationHelper = LocationHelper.getInstance()

    var selectedMarker: Marker? = null

    // endregion

    // region map points fields
    var mapPointList = mutableListOf<MapPoint>()
        /**
         * The getter is public and the setter is internal, so code outside the module can change
         * the list's contents but cannot swap in another list.
         */
        internal set

    // endregion

    // region map paths and polygon fields
    var mapPolylineList = mutableListOf<MapPolyline>()
        internal set

    var mapPolygonList = mutableListOf<MapPolygon>()
        internal set

    // endregion

    // region other fields
    var mapManagerListenerList = mutableListOf<MapManagerListener>()
    // endregion

    // region map marker fields
    private val onMarkerClickListener =
        GoogleMap.OnMarkerClickListener { marker ->
            clusterManager?.onMarkerClick(marker)

            // The first point whose marker id equals the clicked marker's id wins. If no point
            // matches, no listener is called. The cluster manager's own return value is ignored.
            mapPointList.find { it.marker?.id ?: "" == marker.id }.apply {
                this?.let { mapPoint ->
                    mapManagerListenerList.forEach {
                        it.onMapPointClickListener(
                            mapPoint, mGoogleMap
                        )
                    }
                }
            }

            // Returning true consumes the click, so the map's default behaviour of moving the
            // camera and opening the info window does not run.
            true
        }

    /**
     * Rebuilt on every read from the points that currently have a marker, so it is a snapshot.
     * Points with a null marker are skipped.
     */
    val markerList: List<Marker>
        get() = mapPointList.mapNotNull { it.marker }.toMutableList()

    // endregion

    // region map path and polygon fields
    private val onPolylineClickListener = GoogleMap.OnPolylineClickListener { polyline ->
        mapPolylineList.find { it.polyline?.id ?: "" == polyline.id }.apply {
            this?.let { mapPolyline ->
                mapManagerListenerList.forEach {
                    it.onPolylineClickListener(
                        mapPolyline, mGoogleMap
                    )
                }
            }
        }
    }

    val polylineList: List<Polyline>
        get() = mapPolylineList.mapNotNull { it.polyline }.toMutableList()

    private val onPolygonClickListener = GoogleMap.OnPolygonClickListener { polygon ->
        mapPolygonList.find { it.polygon?.id ?: "" == polygon.id }.apply {
            this?.let { mapPolygon ->
                mapManagerListenerList.forEach {
                    it.onPolygonClickListener(
                        mapPolygon, mGoogleMap
                    )
                }
            }
        }
    }

    val polygonList: List<Polygon>
        get() = mapPolygonList.mapNotNull { it.polygon }.toMutableList()

    // endregion

    private val onInfoWindowClickListener =
        GoogleMap.OnInfoWindowClickListener { marker ->
            clusterManager?.onInfoWindowClick(marker)

            // An info-window click is reported through the same onMapPointClickListener callback
            // as a marker click, so listeners cannot tell the two apart.
            val mapPoint = mapPointList.find { it.marker?.id ?: "" == marker.id }
            mapPoint?.let {
                mapManagerListenerList.forEach { mapManagerListener ->
                    mapManagerListener.onMapPointClickListener(
                        it, mGoogleMap
                    )
                }
            }
        }

    private val onMapClickListener =
        GoogleMap.OnMapClickListener {
            // The tapped LatLng is discarded; listeners receive only the map.
            mapManagerListenerList.forEach { mapManagerListener ->
                mapManagerListener.onMapClick(
                    mGoogleMap
                )
            }
        }

    private val onCameraMoveListener = GoogleMap.OnCameraMoveListener {
        // The map calls this repeatedly while the camera moves, so every listener runs many times
        // during a single gesture.
        mapManagerListenerList.forEach { mapManagerListener ->
            mapManagerListener.onCameraMoveListener(
                mGoogleMap.cameraPosition, mGoogleMap
            )
        }
    }

    val onCameraIdle: GoogleMap.OnCameraIdleListener =
        GoogleMap.OnCameraIdleListener {
            // Lets the cluster manager re-cluster for the new camera before listeners read the
            // settled position.
            clusterManager?.onCameraIdle()
            mapManagerListenerList.forEach { mapManagerListener ->
                mapManagerListener.onCameraIdle(
                    mGoogleMap.cameraPosition, mGoogleMap
                )
            }
        }

    // region public methods


    fun onStart() {
        this.isStarted = true
        mapView.onStart()
    }

    fun onResume() {
        this.isResumed = true
        mapView.onResume()
    }

    fun onPause() {
        mapView.onPause()
    }

    fun onStop() {
        mapView.onStop()
    }

    fun onLowMemory() {
        mapView.onLowMemory()
    }

    fun onDestroy() {
        mapView.onDestroy()
    }

    fun onSaveInstanceState(outState: Bundle) {
        // The MapView keeps its own state in the Bundle that onCreate later restores from.
        mapView.onSaveInstanceState(outState)
        // The camera position is written only once the map is ready; the selected-marker step
        // follows it.
        saveCameraPositionState(outState)
        saveSelectedMarkerIdState(outState)
    }

    private fun saveSelectedMarkerIdState(outState: Bundle) {
    }

    /**
     * Before the map is ready there is no camera position to save.
     */
    private fun saveCameraPositionState(outState: Bundle) {
        if (!::mGoogleMap.isInitialized) return
        outState.putParcelable(
            CAMERA_POSITION_STATE_KEY, mGoogleMap.cameraPosition
        )
    }

    /**
     * Clears points, then polylines, then polygons, then clusters, each through an extension
     * function from manager.extension.
     */
    fun clearAllMapElementsFromMap() {
        clearAllMapPointsFromMap()

        clearAllMapPolylinesFromMap()

        clearAllMapPolygonsFromMap()

        clearAllClusters()
    }

    /**
     * The host must forward onStart and onResume before the map callback fires, or that callback
     * throws. A null listener adds nothing, but the map is still set up.
     */
    fun setupMap(mapManagerListener: MapManagerListener?) {
        mapManagerListener?.let {
            this.mapManagerListenerList.add(it)
        }

        // Requests the latest renderer before the view is created. The null argument means no
        // callback reports which renderer was chosen.
        MapsInitializer.initialize(
            mapView.context,
            MapsInitializer.Renderer.LATEST,
            null
        )

        mapView.onCreate(savedInstanceState)

        mapView.getMapAsync { googleMap ->
            if (!this.isStarted) {
                throw IllegalStateException("Had you implemented 'mapManager.onStart()' on your fragment/appCompatActivity onStart() ?")
            } else if (!this.isResumed) {
                throw IllegalStateException("Had you implemented 'mapManager.onResume()' on your fragment/appCompatActivity onResume() ?")
            } else {
                // The map is assigned before the onMapReady fan-out, so listeners that call back
                // into the manager find it initialized. Handlers are installed afterwards, so no
                // click or camera event reaches a listener before its onMapReady call.
                this.mGoogleMap = googleMap
                this.mapManagerListenerList.forEach {
                    it.onMapReady(
                        googleMap
                    )
                }
                this.setupListeners()
            }
        }
    }

    /**
     * A GoogleMap holds one listener per event type, so any later set call on the same map
     * replaces the matching handler here.
     */
    private fun setupListeners() {
        mGoogleMap.setOnInfoWindowClickListener(onInfoWindowClickListener)
        mGoogleMap.setOnMarkerClickListener(onMarkerClickListener)
        mGoogleMap.setOnPolygonClickListener(onPolygonClickListener)
        mGoogleMap.setOnPolylineClickListener(onPolylineClickListener)
        mGoogleMap.setOnMapClickListener(onMapClickListener)
        mGoogleMap.setOnCameraMoveListener(onCameraMoveListener)
        mGoogleMap.setOnCameraIdleListener(onCameraIdle)
    }

    fun addMapManagerListener(mapManagerListener: MapManagerListener) {
        // No duplicate check is made, so a listener added twice receives every callback twice.
        mapManagerListenerList.add(mapManagerListener)
    }

    fun removeMapManagerListener(mapManagerListener: MapManagerListener) {
        // Removes only the first matching entry. A listener that was never added leaves the list
        // unchanged.
        mapManagerListenerList.remove(mapManagerListener)
    }
    // endregion
}
