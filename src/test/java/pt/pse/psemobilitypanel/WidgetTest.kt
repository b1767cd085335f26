/*
 * Checks the home-screen widget for a signed-in panellist: its layout, its click target, the rows
 * its list factory serves, and when refresh broadcasts lead to a redraw. Widgets are created
 * through Robolectric's AppWidgetManager shadow, which inflates the layout so its views can be
 * inspected and clicked. The list is tested by building the RemoteViewsFactory directly and
 * comparing its row views with WidgetManager's data.
 */
package pt.pse.psemobilitypanel

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.manager.DeviceManager
import pt.pse.psemobilitypanel.app.business.manager.WidgetManager
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.service.MobilityPanelWidgetRemoteViewsService
import pt.pse.psemobilitypanel.app.ui.activity.IntroActivity
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.signIn
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.waitUntil
import java.util.Date

/** The home-screen widget of a panellist (not a tester). */
@RunWith(RobolectricTestRunner::class)
class WidgetTest : BackendTest() {

    /**
     * A getter, so each use reads the shadow of the current AppWidgetManager.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))

    @Before
    fun signedIn() {
        connectNetwork()
        signIn()
    }

    @Test
    fun theWidgetOpensTheAppAndListsWidgetManagersRows() {
        val id = widgets.createWidget(MobilityPanelWidget::class.java, R.layout.widget_layout)
        val view = widgets.getViewFor(id)
        // The simulate row is GONE for a panellist, while WidgetTesterTest expects it VISIBLE for
        // the tester.
        assertEquals(View.GONE, view.findViewById<View>(R.id.linear_layout_simulate_activity).visibility)

        view.findViewById<View>(R.id.frame_layout_container).performClick()
        // Clicking the container starts IntroActivity, popped from the application's
        // started-activity queue.
        assertEquals(IntroActivity::class.java.name, shadowOf(context as android.app.Application).nextStartedActivity.component?.className)

        // The list's rows come from the RemoteViewsService the widget hands to the list.
        val factory = MobilityPanelWidgetRemoteViewsService.MobilityPanelWidgetRemoteViewsFactory(context)
        // onDataSetChanged loads the rows before count and getViewAt are read.
        factory.onDataSetChanged()
        val rows = WidgetManager.instance.getWidgetDataList()
        assertEquals(rows.size, factory.count)
        // apply inflates the RemoteViews into a real view under a throwaway parent so its
        // TextViews can be read.
        val row = factory.getViewAt(0).apply(context, FrameLayout(context))
        assertEquals(rows[0].title, row.findViewById<android.widget.TextView>(R.id.textViewTitle).text)
        assertEquals(rows[0].description, row.findViewById<android.widget.TextView>(R.id.textViewValue).text)
    }

    @Test
    fun eachChangeOfTheDevicesDataRefreshesTheWidget() {
        // Metrics updates go through DeviceManager, so the test waits until it is initialized.
        waitUntil { DeviceManager.instance.isInitialized }
        // Counts every ACTION_REFRESH_WIDGET broadcast the application has sent so far in the
        // process, hence the baseline taken before the updates.
        fun refreshes() = shadowOf(context as android.app.Application).broadcastIntents.count { it.action == MobilityPanelWidget.ACTION_REFRESH_WIDGET }
        val before = refreshes()
        DeviceManager.instance.updateApplicationMetricsProperty(ApplicationMetricsModel::lastKeepAliveSentTimeStamp, Date(1))
        DeviceManager.instance.updateApplicationMetricsProperty(ApplicationMetricsModel::lastKeepAliveSentTimeStamp, Date(2))
        // Two updates of the same property with different dates give two broadcasts, one per
        // change.
        assertEquals(before + 2, refreshes())
    }

    @Test
    fun aRefreshWithinTheHourIsIgnoredWhileAForcedOneUpdates() {
        val id = widgets.createWidget(MobilityPanelWidget::class.java, R.layout.widget_layout)
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById<View>(R.id.button_refresh).visibility)

        // Signed out: the refresh button goes, but only once the widget is updated.
        CacheRepository.instance.clearAll()
        context.sendBroadcast(Intent(context, MobilityPanelWidget::class.java).setAction(MobilityPanelWidget.ACTION_REFRESH_WIDGET))
        waitUntil { true }
        // The plain refresh leaves the view as it was drawn at creation, button still shown.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById<View>(R.id.button_refresh).visibility)

        context.sendBroadcast(Intent(context, MobilityPanelWidget::class.java).setAction(MobilityPanelWidget.ACTION_FORCE_REFRESH_WIDGET))
        // The forced refresh redraws, and with no session the button is hidden.
        waitUntil { widgets.getViewFor(id).findViewById<View>(R.id.button_refresh).visibility == View.GONE }
    }
}
