/*
 * Signs in as a tester and checks the map screen from three sides. It opens the map screen from
 * the bottom navigation, checks its controls and the debounce on the server button, then recreates
 * the activity. It posts GetPositionsAction on the bus and waits for the matching
 * OnPositionsEvent, for positions stored on the device and for positions the server returns for a
 * date. It exports two locations through GPXHelper into a content provider registered under the
 * media store authority and parses the written GPX bytes.
 */
package pt.pse.psemobilitypanel

import android.location.Location
import android.provider.MediaStore
import android.view.View
import com.google.android.gms.maps.MapView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.datepicker.MaterialDatePicker
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.DateHelper
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.pse.psemobilitypanel.api.PositionAPI
import pt.pse.psemobilitypanel.api.model.PositionGroupModel
import pt.pse.psemobilitypanel.api.model.PositionModel
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.action.GetPositionsAction
import pt.pse.psemobilitypanel.app.business.enumeration.PositionProviderAppEnum
import pt.pse.psemobilitypanel.app.business.event.OnPositionsEvent
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.helper.GPXHelper
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity
import pt.pse.psemobilitypanel.app.ui.fragment.HomeFragment
import pt.pse.psemobilitypanel.app.ui.fragment.MapFragment
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.shown
import pt.pse.psemobilitypanel.support.signInAsTester
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.waitUntil
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import javax.xml.parsers.DocumentBuilderFactory

@RunWith(RobolectricTestRunner::class)
class MapTest : BackendTest() {

    @Before
    fun tester() {
        connectNetwork()
        signInAsTester()
    }

    /**
     * Builds a position with fixed longitude, altitude, accuracy and battery, so only latitude and
     * time vary between positions.
     */
    private fun position(latitude: Double, time: Date) = PositionModel().apply {
        timestamp = time; this.latitude = latitude; longitude = -9.14; altitude = 50.0; accuracy = 8.0; battery = 70
    }

    /** What the map screen's handler would get for a request it makes. */
    private fun positionsFor(action: GetPositionsAction): OnPositionsEvent {
        val events = CopyOnWriteArrayList<OnPositionsEvent>()
        val listener = object {
            @Subscribe
            fun on(event: OnPositionsEvent) { if (event.action == action) events.add(event) }
        }
        BusHelper.register(listener)
        BusHelper.post(action)
        waitUntil { events.isNotEmpty() }
        BusHelper.unregister(listener)
        return events.single()
    }

    @Test
    fun theMapScreenOpensFromTheBottomNavigationWithItsControls() {
        PersistenceRepository.instance.saveAcceptedTermsAndConditions(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits for the bottom navigation to become visible as well, since it is needed to switch
        // to the map.
        waitUntil { controller.get().shown() is HomeFragment && controller.get().bottomNavigation.visibility == View.VISIBLE }

        val activity = controller.get()
        activity.bottomNavigation.selectedItemId = R.id.menu_entry_map
        waitUntil { activity.shown() is MapFragment }
        assertNotNull(activity.findViewById<MapView>(R.id.mapView))
        assertNotNull(activity.findViewById<MaterialButtonToggleGroup>(R.id.toggleButton_group))
        val server = activity.findViewById<android.widget.Button>(R.id.button_server_positions)
        assertEquals("Servidor", server.text)

        // "Servidor" opens the date picker; a second tap within the debounce interval opens none.
        server.performClick()
        server.performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is MaterialDatePicker<*> } }
        // Exactly one date picker must exist after the two quick taps.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is MaterialDatePicker<*> })

        // A rotation while the map is shown keeps the map view's state and starts again.
        controller.recreate()
        // Only checks that some fragment is shown again after recreation.
        waitUntil { controller.get().shown() != null }
    }

    @Test
    fun positionsComeFromTheDeviceOrFromTheServerForTheDatePicked() {
        val stored = listOf(position(38.70, Date()), position(38.71, Date()))
        PersistenceRepository.instance.savePositionList(stored)
        // The Local provider must return exactly the stored list, in the same order.
        assertEquals(stored, positionsFor(GetPositionsAction(null, PositionProviderAppEnum.Local)).positionList)

        // 150 positions today, in two of the server's pages, and one yesterday.
        val session = CacheRepository.instance.session!!
        val now = System.currentTimeMillis()
        // The positions are one second apart, counting back from now, with latitudes from 38.000
        // to 38.149.
        val today = (0 until 150).map { position(38.0 + it / 1000.0, Date(now - it * 1000L)) }
        // 36 hours back always falls on an earlier calendar day, so this position must not come
        // back for today's date.
        val yesterday = Date(now - 36 * 3600 * 1000L)
        PositionAPI().addLocations(session.accessToken!!, PositionGroupModel().apply {
            userId = session.userId!!; positionList = (today + position(37.0, yesterday)).toMutableList()
        })

        val fromServer = positionsFor(GetPositionsAction(Date(now), PositionProviderAppEnum.Service)).positionList!!
        // Only today's 150 positions are expected; the earlier day's position is left out.
        assertEquals(150, fromServer.size)
        val day = DateHelper.formatDate(Date(now), "yyyy-MM-dd")
        // The requests are made for the signed-in tester's userId, and both page 1 and page 2 must
        // have been fetched.
        assertTrue(backend.requests().contains("GET /rest/v2/locations/getUserLocations/1002?date=$day&page=1"))
        assertTrue(backend.requests().contains("GET /rest/v2/locations/getUserLocations/1002?date=$day&page=2"))

        // A day without positions gives an empty list; an error gives none.
        assertEquals(emptyList<PositionModel>(), positionsFor(GetPositionsAction(Date(now - 10 * 86400 * 1000L), PositionProviderAppEnum.Service)).positionList)
        // Changing the cached session's userId makes the request for another user, which the
        // backend answers with an error.
        session.userId = "1001"
        assertNull(positionsFor(GetPositionsAction(Date(now), PositionProviderAppEnum.Service)).positionList)
    }

    /** The device's media store, as far as the GPX export uses it. */
    class MediaStoreStandIn : android.content.ContentProvider() {
        val inserted = mutableListOf<android.content.ContentValues>()
        override fun onCreate() = true
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?) =
            android.content.ContentUris.withAppendedId(uri, inserted.size + 1L).also { inserted.add(values!!) }
        override fun query(uri: android.net.Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
        override fun getType(uri: android.net.Uri) = null
        override fun delete(uri: android.net.Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: android.net.Uri, v: android.content.ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun theGpxHoldsATrackPointPerPositionWithItsTime() {
        val media = MediaStoreStandIn()
        // Registers the provider under the media store authority, so the export's insert through
        // the content resolver reaches it.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media)
        // Id 1 matches the first insert the provider will see.
        val uri = android.content.ContentUris.withAppendedId(MediaStore.Files.getContentUri("external_primary"), 1)
        val file = ByteArrayOutputStream()
        // Whatever the export writes to this uri goes into the byte array, which is parsed below.
        shadowOf(context.contentResolver).registerOutputStream(uri, file)
        val locations = listOf(38.70, 38.72).map { latitude ->
            Location("gps").apply { this.latitude = latitude; longitude = -9.14; altitude = 50.0; time = 1_700_000_000_000L }
        }

        // buildGpxFileUri is a suspend function, so runBlocking runs it to completion on the test
        // thread.
        assertEquals(uri, runBlocking { GPXHelper.buildGpxFileUri(context, locations) })

        val values = media.inserted.single()
        assertEquals("positions.gpx", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("Documents", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        val gpx = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toByteArray().inputStream()).documentElement
        assertEquals("1.1", gpx.getAttribute("version"))
        val points = gpx.getElementsByTagName("trkpt")
        assertEquals(2, points.length)
        // Track points follow the input order, so the second point has the second latitude.
        assertEquals("38.72", (points.item(1) as org.w3c.dom.Element).getAttribute("lat"))
        // The point's time is the location's time, formatted with DateHelper's default pattern.
        assertEquals(DateHelper.formatDate(Date(1_700_000_000_000L)), (points.item(0) as org.w3c.dom.Element).getElementsByTagName("time").item(0).textContent)
    }
}
