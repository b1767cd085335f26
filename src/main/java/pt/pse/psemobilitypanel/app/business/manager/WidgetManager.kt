/*
 * Builds the rows of title and description text that a widget shows, and picks one of two layouts
 * from the cached session. getWidgetDataList uses the tester layout when the session's username is
 * in the remote-config tester list, and uses the normal layout in every other case, including when
 * there is no session. The tester layout reads the persisted application metrics and adds device
 * and app details. The normal layout reports permissions and system settings as active, inactive
 * or problem labels. Both builders take their strings from startupContext and return a new list on
 * each call.
 */
package pt.pse.psemobilitypanel.app.business.manager

import android.Manifest
import android.content.Context
import android.os.Build

import com.judemanutd.autostarter.AutoStartPermissionHelper
import com.ixravia.appbase.base.ManagerBase
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.DateHelper
import com.ixravia.appbase.helper.DeviceHelper
import com.ixravia.appbase.helper.getText
import com.ixravia.permissionhelper.helper.PermissionHelper

import java.util.UUID

import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.startupContext
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.model.WidgetItemData
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.extension.currentNetworkDate
import pt.pse.psemobilitypanel.app.extension.orDefault

/**
 * The constructor is private, so code outside the class gets the manager through the companion's
 * instance property.
 */
class WidgetManager private constructor() : ManagerBase() {

    companion object {
        const val TAG = "WidgetManager"

        var instance: WidgetManager = WidgetManager()
    }

    //#region Repositories

    private val cacheRepository = CacheRepository.instance

    private val persistenceRepository = PersistenceRepository.instance

    //#endregion
    //#region Actions

    fun getWidgetDataList(): ArrayList<WidgetItemData> {
        cacheRepository.session?.let {
            // A null username is replaced by a newly generated random UUID string, which the
            // tester list would not be expected to contain, so a session without a username
            // normally gets the normal layout.
            if (Constants.RemoteConfig.getTestersUsernameList().contains(it.username ?: UUID.randomUUID().toString())) {
                // tester user with more characteristics
                return buildTesterUserWidgetData(startupContext)
            }
            // regular user
            return buildNormalUserWidgetData(startupContext)
        }
        // Reached only when no session is cached, and it gives the same rows as a regular user.
        return buildNormalUserWidgetData(startupContext)
    }

    //#endregion
    //#region Aux Methods

    private fun buildTesterUserWidgetData(context: Context) : ArrayList<WidgetItemData> {
        val widgetItemDataList = arrayListOf<WidgetItemData>()

        // This one label is the fallback text for every nullable metric below, so missing values
        // all read the same.
        val undefined: String = getText(context, R.string.label_undefined)

        // orDefault gives a non-null model, so later rows read its fields directly, and only its
        // nullable fields need the undefined or 0.0 fallbacks.
        val applicationMetricsModel = persistenceRepository.loadApplicationMetrics().orDefault

        // The title's placeholder is filled with an empty string. The description is the current
        // network date in a 24-hour pattern that includes seconds.
        widgetItemDataList.add(
            WidgetItemData(
                title = String.format(getText(context, R.string.title_last_update), ""),
                description = DateHelper.formatDate(currentNetworkDate, "yyyy-MM-dd HH:mm:ss"),
            )
        )

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.title_positions_list_size),
                description = applicationMetricsModel.positionListSize.toString(),
            )
        )

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.hint_Last_position),
                description = applicationMetricsModel.lastPosition?.prettyPrint ?: undefined,
            )
        )

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.hint_tracking_status),
                description = applicationMetricsModel.trackingStatus.toString(),
            )
        )

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.label_current_tracking_rule),
                description = applicationMetricsModel.activeTrackingRule?.activeRuleFriendlyId ?: undefined,
            )
        )

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.hint_location_update_distance),
                description = "${applicationMetricsModel.activeTrackingRule?.minDistanceBetweenLocations} m",
            )
        )

        // The speed is rounded to one decimal, so 3.456 is shown as "3.5 m/s" and a null average
        // as "0.0 m/s". String.format uses the default locale here, so the decimal separator can
        // be a comma.
        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.hint_average_speed),
                description = "${String.format("%.1f", applicationMetricsModel.averageSpeed ?: 0.0)} m/s",
            )
        )

        // The accuracy uses the same one-decimal rounding as the speed, so 12.04 becomes "12.0 m"
        // and a null value becomes "0.0 m".
        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.label_average_location_accuracy),
                description = "${String.format("%.1f", applicationMetricsModel.averageAccuracy ?: 0.0)} m",
            )
        )

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.hint_mode_activity),
                description = applicationMetricsModel.activityTypeMode?.name ?: undefined,
            )
        )

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.title_last_activity_type),
                description = applicationMetricsModel.lastActivityType?.name ?: undefined,
            )
        )

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.title_average_current_battery),
                description = "${DeviceHelper.getAverageBatteryCurrent(context)} mA",
            )
        )

        // The version title format gets two empty arguments, and any "()" pair left over is
        // removed. The description joins the version name and then the version code in
        // parentheses, with no space between them.
        widgetItemDataList.add(
            WidgetItemData(
                title = String.format(getText(context, R.string.title_version), "", "").replace("()", ""),
                description = "${AppHelper.getAppVersionName(context)}(${AppHelper.getAppVersionCode(context)})",
            )
        )

        return widgetItemDataList
    }

    /**
     * Each row turns one yes-or-no check into a status label: a passing check shows hint_active
     * and a failing one shows hint_detected_problem.
     */
    private fun buildNormalUserWidgetData(context: Context) : ArrayList<WidgetItemData> {
        val widgetItemDataList = arrayListOf<WidgetItemData>()

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.title_background_location_permission),
                description = if (PermissionHelper.arePermissionsGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                    getText(context, R.string.hint_active)
                else
                    getText(context, R.string.hint_detected_problem),
            )
        )

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.label_location_accuracy),
                description = if (PermissionHelper.arePermissionsGranted(context, Manifest.permission.ACCESS_FINE_LOCATION))
                    getText(context, R.string.hint_active)
                else
                    getText(context, R.string.hint_detected_problem),
            )
        )

        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.title_motion_fitness),
                description = if (PermissionHelper.arePermissionsGranted(context, Manifest.permission.ACTIVITY_RECOGNITION))
                    getText(context, R.string.hint_active)
                else
                    getText(context, R.string.hint_detected_problem),
            )
        )

        // This check is inverted. Battery optimization being enabled is reported as a problem, and
        // when it is off the row shows hint_inactive instead of hint_active.
        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.title_battery_optimization),
                description = if (AppHelper.isBatteryOptimizationEnabled(context))
                    getText(context, R.string.hint_detected_problem)
                else
                    getText(context, R.string.hint_inactive),
            )
        )

        // POST_NOTIFICATIONS became a runtime permission only in API 33 (TIRAMISU), so on older
        // systems it counts as granted and the row shows active.
        val notificationPermissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionHelper.arePermissionsGranted(context, Manifest.permission.POST_NOTIFICATIONS)
            } else {
                true
            }
        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.title_notifications),
                description = if (notificationPermissionGranted)
                    getText(context, R.string.hint_active)
                else
                    getText(context, R.string.hint_detected_problem),
            )
        )

        // This check is also inverted. When the library reports an auto-start setting for this
        // device, the row shows a detected problem; otherwise it shows active.
        widgetItemDataList.add(
            WidgetItemData(
                title = getText(context, R.string.title_auto_start),
                description = if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(context, true))
                    getText(context, R.string.hint_detected_problem)
                else
                    getText(context, R.string.hint_active),
            )
        )

        return widgetItemDataList
    }

    //#endregion

}
