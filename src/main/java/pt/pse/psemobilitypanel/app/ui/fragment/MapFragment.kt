/*
 * Shows positions on a Google map as marker clusters, lets the user switch between local positions
 * and server positions for a picked date, and shares the loaded track as a GPX file. setup binds
 * the views and creates the MapManager. When the map is ready, the listener styles the map, builds
 * the cluster manager and requests local positions. fetchPositions clears the map and sends a
 * request, and handleOnPositionsEvent later fills the clusters, fits the camera and shows the
 * export and origin buttons. googleMap and clusterManager exist only after onMapReady, and every
 * lifecycle callback is forwarded to the MapManager.
 */
package pt.pse.psemobilitypanel.app.ui.fragment

import android.content.Intent
import android.content.res.Resources
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import com.ixravia.appbase.extension.hasData
import com.ixravia.appbase.helper.DateHelper
import com.ixravia.appbase.helper.DeviceHelper
import com.ixravia.appbase.helper.logError
import com.ixravia.appbase.listener.DebouncedOnClickListener
import com.ixravia.maphelper.extension.toLatLng
import com.ixravia.maphelper.helper.LocationHelper
import com.ixravia.maphelper.listener.MapManagerListener
import com.ixravia.maphelper.manager.MapManager
import com.ixravia.maphelper.manager.extension.setClusterManager
import java.util.Date
import kotlinx.coroutines.launch
import pt.pse.psemobilitypanel.api.model.PositionModel
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.enumeration.PositionProviderAppEnum
import pt.pse.psemobilitypanel.app.business.event.OnApplicationMetricsEvent
import pt.pse.psemobilitypanel.app.business.event.OnPositionsEvent
import pt.pse.psemobilitypanel.app.business.event.OnSessionEvent
import pt.pse.psemobilitypanel.app.business.model.PositionModelClusterItem
import pt.pse.psemobilitypanel.app.business.model.PositionModelClusterRenderer
import pt.pse.psemobilitypanel.app.helper.GPXHelper
import pt.pse.psemobilitypanel.app.ui.adapter.PositionModelInfoWindowAdapter
import pt.pse.psemobilitypanel.app.ui.fragment.generated.MapFragmentGenerated

class MapFragment : MapFragmentGenerated() {

    /**
     * Views are bound first because setupMapManager, setupFloatingActionButtons and the click
     * listeners all read those lateinit fields.
     */
    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)

        // Bind values
        toggleButtonGroup = requireView().findViewById(R.id.toggleButton_group)
        buttonLocalPositions = requireView().findViewById(R.id.button_local_positions)
        buttonServerPositions = requireView().findViewById(R.id.button_server_positions)
        floatingActionButtonExport = requireView().findViewById(R.id.floating_action_button_export)
        floatingActionButtonMyLocation =
            requireView().findViewById(R.id.floating_action_button_my_location)
        extendedFabOrigin = requireView().findViewById(R.id.extended_fab_origin)

        mapView = requireView().findViewById(R.id.mapView)

        // Setup location helper
        LocationHelper.getInstance().setup(requireContext())

        // MapManager takes a non-null Bundle, so a fresh launch passes an empty one. After
        // recreation it gets the saved state written in onSaveInstanceState.
        setupMapManager(savedInstanceState ?: Bundle())
        setupFloatingActionButtons()

        // Both toolbar buttons share one debounced listener, which branches on the clicked view's
        // id.
        buttonLocalPositions.setOnClickListener(getOnClickListener())
        buttonServerPositions.setOnClickListener(getOnClickListener())
    }


    private lateinit var mapView: MapView
    private lateinit var mapManager: MapManager


    /* TOOLBAR */
    private lateinit var toggleButtonGroup: MaterialButtonToggleGroup
    private lateinit var buttonLocalPositions: Button
    private lateinit var buttonServerPositions: Button


    /* FLOATING ACTION BUTTONS */
    private lateinit var floatingActionButtonExport: FloatingActionButton
    private lateinit var floatingActionButtonMyLocation: FloatingActionButton
    private lateinit var extendedFabOrigin: ExtendedFloatingActionButton


    /* GOOGLE MAP */
    private var positionModelList: MutableList<PositionModel>? = null
    /**
     * The bounds are rebuilt from the current list on every read. LatLngBounds.Builder.build()
     * throws IllegalStateException when no point was included, so this must only be read while the
     * list has data. For two points it gives the smallest rectangle that contains both.
     */
    private val overviewLatLngBounds: LatLngBounds
        get() = LatLngBounds.builder().apply {
            positionModelList.orEmpty().forEach {
                include(it.location.toLatLng())
            }
        }.build()
    /**
     * googleMap is assigned in onMapReady, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleMap: GoogleMap
    private lateinit var clusterManager: ClusterManager<PositionModelClusterItem>


    /* GPX */
    // Shared GPX file, deleted once the share chooser returns
    var gpxFileUri: Uri? = null
    /**
     * The launcher is created as a property initializer, so it is registered before the fragment
     * is created, as registerForActivityResult requires. The result code is ignored, and the file
     * is deleted whether or not it was shared.
     */
    private val intentActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            gpxFileUri?.let { requireContext().contentResolver.delete(it, null, null) }
        }


    /* DATE PICKER */
    private var selectedDate: Date? = null
    /**
     * The picker is cached so that tapping the server button again reuses it. The local branch
     * resets it to null so the next tap builds a fresh one.
     */
    private var datePicker: MaterialDatePicker<Long>? = null


    override fun onLowMemory() {
        super.onLowMemory()
        mapManager.onLowMemory()
    }

    /**
     * On start and resume the map view is started before the fragment's super call. On pause, stop
     * and destroy it is also called before super.
     */
    override fun onStart() {
        mapManager.onStart()
        super.onStart()
    }

    override fun onResume() {
        mapManager.onResume()
        super.onResume()
    }

    override fun onPause() {
        mapManager.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapManager.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        mapManager.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view's state goes in the Bundle that setupMapManager hands back to it.
        if (::mapManager.isInitialized) mapManager.onSaveInstanceState(outState)
    }


    // <editor-fold desc="On Events">
    override fun handleOnPositionsEvent(event: OnPositionsEvent) {
        // Sorting by timestamp makes the index given to each cluster item its chronological rank,
        // so the earliest position gets 0. A null positionList leaves the list null.
        positionModelList = event.positionList?.sortedBy { it.timestamp }?.toMutableList()

        positionModelList.hasData {
            it.forEachIndexed { i, positionModel ->
                PositionModelClusterItem(positionModel, i).also(clusterManager::addItem)
            }

            // The padding of 100 is in pixels around the bounding box of all positions.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(overviewLatLngBounds, 100))

            floatingActionButtonExport.show()
            extendedFabOrigin.show()
        }

        // cluster() runs outside the data block, so the clusters are redrawn even when the list is
        // null or empty.
        clusterManager.cluster()

        // The loader set visible by fetchPositions is hidden here, with or without data.
        loadingAnimationViewContainer.visibility = View.GONE
    }

    override fun handleOnApplicationMetricsEvent(event: OnApplicationMetricsEvent) {

    }

    override fun handleOnSessionEvent(event: OnSessionEvent) {

    }
    // </editor-fold>


    // <editor-fold desc="Map Settings">
    private fun setupClusterManager() {
        // ClusterManager needs the GoogleMap, so this can only run from onMapReady after googleMap
        // is assigned.
        clusterManager = ClusterManager(requireContext(), googleMap)
        mapManager.setClusterManager(clusterManager)

        clusterManager.markerCollection.setInfoWindowAdapter(
            PositionModelInfoWindowAdapter(
                appCompatActivity
            )
        )

        clusterManager.renderer = PositionModelClusterRenderer(
            requireContext(),
            googleMap,
            clusterManager
        )

        // Cluster using the screen size as the view area
        val screenWidth = DeviceHelper.screenWidth(requireContext())
        val screenHeight = DeviceHelper.screenHeight(requireContext())

        // The algorithm is given the screen width and height from DeviceHelper as the size of its
        // view area.
        clusterManager.algorithm = NonHierarchicalViewBasedAlgorithm(screenWidth, screenHeight)
    }

    /**
     * The order matters. googleMap is assigned before the settings and cluster setup read it, and
     * the cluster manager exists before fetchPositions, whose event adds items to it.
     */
    private val mapManagerListener = object : MapManagerListener {
        override fun onMapReady(googleMap: GoogleMap) {
            this@MapFragment.googleMap = googleMap

            loadingAnimationViewContainer.visibility = View.VISIBLE

            setupMapSettings()

            setupClusterManager()

            sendGetApplicationMetricsAction()

            // The first load uses the local provider with no date.
            fetchPositions(null, PositionProviderAppEnum.Local)
        }
    }

    private fun setupMapManager(savedInstanceState: Bundle) {
        mapManager = MapManager(mapView, savedInstanceState)
        mapManager.setupMap(mapManagerListener)
    }

    /**
     * A style that is missing or fails to parse is only logged, and the map keeps its default
     * style.
     */
    private fun setupMapSettings() {
        try {
            val success = googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    requireContext(),
                    R.raw.map_style
                )
            )

            if (!success) {
                logError("Style parsing failed.", TAG)
            }
        } catch (e: Resources.NotFoundException) {
            logError("Can't find style. Error: $e ", TAG)
        }

        // Enabling the my-location layer requires a granted location permission. Without it,
        // GoogleMap throws SecurityException.
        googleMap.isMyLocationEnabled = true

        // Hide the default my-location button
        googleMap.uiSettings.isMyLocationButtonEnabled = false

        // Remove bottom-right button to open on google maps
        googleMap.uiSettings.isMapToolbarEnabled = false
    }

    private fun setupFloatingActionButtons() {
        floatingActionButtonExport.hide()
        floatingActionButtonExport.setOnClickListener {
            val locationList: List<Location> = positionModelList?.map { it.location }.orEmpty()

            // With no loaded positions the tap does nothing, and no loader or share sheet appears.
            if (locationList.isEmpty()) return@setOnClickListener

            loadingAnimationViewContainer.visibility = View.VISIBLE

            // The coroutine is scoped to the fragment's lifecycle, so it is cancelled if the
            // fragment is destroyed while the file is being built.
            lifecycleScope.launch {
                gpxFileUri = GPXHelper.buildGpxFileUri(requireContext(), locationList)

                loadingAnimationViewContainer.visibility = View.GONE

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "application/xml"
                intent.putExtra(Intent.EXTRA_STREAM, gpxFileUri)

                // The read grant lets the receiving app open the content URI of the GPX file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val resolvedIntentActivity = intent.resolveActivity(requireActivity().packageManager)

                // When no activity can handle ACTION_SEND, the chooser is not launched.
                if (resolvedIntentActivity != null) {
                    val shareIntent =
                        Intent.createChooser(intent, getString(R.string.hint_share_file))

                    // The chooser is launched through the registered launcher so that its result
                    // callback deletes the shared file.
                    intentActivityResultLauncher.launch(shareIntent)
                }
            }
        }

        extendedFabOrigin.hide()
        extendedFabOrigin.setOnClickListener {
            // The button's label holds the toggle state. While it reads "origin", a tap zooms to
            // the earliest position at maximum zoom and switches the label to "overview". The next
            // tap fits all positions and switches it back.
            if (extendedFabOrigin.text == getString(R.string.hint_origin_position)) {
                // The list is already sorted by timestamp, so this picks the same element as the
                // list's first entry.
                val originLatLng = positionModelList?.minByOrNull { it.timestamp }?.latLng

                if (originLatLng != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(originLatLng, googleMap.maxZoomLevel))
                }

                extendedFabOrigin.text = getString(R.string.hint_overview)
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(overviewLatLngBounds, 100))

                extendedFabOrigin.text = getString(R.string.hint_origin_position)
            }
        }

        floatingActionButtonMyLocation.setOnClickListener {
            // With no last known location the tap does nothing. Otherwise the camera animates
            // there at zoom 10.
            LocationHelper.getInstance().getLastKnowLocation()?.also {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(it.toLatLng(), 10f))
            }
        }
    }
    // </editor-fold>


    // <editor-fold desc="Date Picker">
    private fun showDatePicker() {
        // An existing picker is shown again. Otherwise a new one is built whose validator allows
        // only dates up to now.
        datePicker?.show(parentFragmentManager, null) ?: run {
            val calendarConstraints = CalendarConstraints.Builder()
                                                         .setValidator(
                                                             DateValidatorPointBackward.now()
                                                         )
                                                         .build()

            datePicker = MaterialDatePicker.Builder.datePicker()
                                                   .setTitleText(R.string.hint_select_date)
                                                   .setCalendarConstraints(calendarConstraints)
                                                   .build()

            datePicker?.also {
                it.isCancelable = true
                // A dismissal while no date is selected falls back to local positions by clicking
                // that button, which also resets the toggle state. Once a date has been picked,
                // selectedDate is non-null and later dismissals do not switch back.
                it.addOnDismissListener {
                    if (selectedDate == null) {
                        buttonLocalPositions.performClick()
                    }
                }
                // The picker returns the chosen day as epoch milliseconds. The date becomes the
                // server button's label and the filter for the service request.
                it.addOnPositiveButtonClickListener { timestamp ->
                    Date(timestamp).also { date ->
                        selectedDate = date

                        buttonServerPositions.text =
                            DateHelper.formatDate(date, "dd-MM-yyyy")

                        fetchPositions(date, PositionProviderAppEnum.Service)
                    }
                }

                it.show(parentFragmentManager, null)
            }
        }
    }
    // </editor-fold>


    // <editor-fold desc="Generic Methods">
    private fun getOnClickListener() = DebouncedOnClickListener { view ->
        (view as Button).also {
            // Checking the group keeps the tapped button marked as selected, including when the
            // click comes from performClick in the picker's dismiss listener.
            toggleButtonGroup.check(view.id)


            when (view.id) {
                // Switching to local restores the server button's default label and clears the
                // date and the cached picker, so the next server tap starts a new selection.
                R.id.button_local_positions -> {
                    buttonServerPositions.text = getString(R.string.hint_server_positions)
                    selectedDate = null
                    datePicker = null
                    fetchPositions(null, PositionProviderAppEnum.Local)
                }
                R.id.button_server_positions -> {
                    showDatePicker()
                }
            }
        }
    }

    /**
     * Clearing the list first keeps the export and origin buttons from using stale positions. They
     * stay hidden until handleOnPositionsEvent shows them again for a non-empty result.
     */
    private fun fetchPositions(date: Date?, positionProvider: PositionProviderAppEnum) {
        loadingAnimationViewContainer.visibility = View.VISIBLE

        positionModelList = null

        mapManager.clearAllMapElementsFromMap()

        floatingActionButtonExport.hide()
        extendedFabOrigin.hide()

        sendGetPositionsAction(date, positionProvider)
    }
    // </editor-fold>


    companion object {

        /**
         * Used as the log tag for the map style errors.
         */
        const val TAG = "MapFragment"

        fun newInstance() = MapFragment()
    }
}
