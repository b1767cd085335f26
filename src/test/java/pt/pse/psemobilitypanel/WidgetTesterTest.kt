/*
 * Checks that, for a tester, the widget shows the simulate row and that tapping its bike button
 * adds Cycling to PositionManager's activity samples. Tracking is started through the bus first,
 * and the test waits until motion detection runs before the widget is created.
 */
package pt.pse.psemobilitypanel

import android.appwidget.AppWidgetManager
import android.view.View
import com.ixravia.appbase.helper.BusHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.action.StartTrackingAction
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.context
import pt.pse.psemobilitypanel.support.signInAsTester
import pt.pse.psemobilitypanel.support.BackendTest
import pt.pse.psemobilitypanel.support.waitUntil

/** The widget of a tester: its simulate buttons reach tracking. */
@RunWith(RobolectricTestRunner::class)
class WidgetTesterTest : BackendTest() {

    @Test
    fun theSimulateButtonsFeedTheMotionActivity() {
        connectNetwork()
        // signInAsTester fetches remote config from the backend first, then signs in as the
        // tester.
        signInAsTester()
        BusHelper.post(StartTrackingAction())
        waitUntil { PositionManager.instance.isDetectingMotionActivities }

        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val view = widgets.getViewFor(widgets.createWidget(MobilityPanelWidget::class.java, R.layout.widget_layout))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.linear_layout_simulate_activity).visibility)

        view.findViewById<View>(R.id.image_view_activity_bike).performClick()
        // Only the newest sample is checked, so samples added earlier do not affect the result.
        waitUntil { PositionManager.instance.activityTypeSampleList.lastOrNull() == ActivityTypeServiceEnum.Cycling }
    }
}
