/*
 * Builds and refreshes a home-screen widget whose list content comes from
 * MobilityPanelWidgetRemoteViewsService. updateAppWidget assembles the RemoteViews. Sessions whose
 * username is on the remote testers list get a refresh button and a row of buttons that simulate
 * motion activities, and everyone else gets a tap that opens the app. Button taps come back as
 * broadcasts to onReceive. Plain refreshes are throttled by lastUpdatedTimeMillis and
 * Constants.widgetRefreshRate, forced refreshes are not, and simulate taps re-broadcast a
 * synthetic activity transition inside the app.
 */
package pt.pse.psemobilitypanel

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import java.util.UUID
import kotlin.math.abs
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.enumeration.extension.detectedActivityType
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.service.MobilityPanelWidgetRemoteViewsService
import pt.pse.psemobilitypanel.app.extension.currentNetworkDate

/**
 * Implementation of App Widget functionality.
 */
class MobilityPanelWidget : AppWidgetProvider() {

    companion object {

        const val ACTION_REFRESH_WIDGET = "ACTION_REFRESH_WIDGET"
        const val ACTION_SIMULATE_MOTION_ACTIVITY = "ACTION_SIMULATE_MOTION_ACTIVITY"
        const val ACTION_FORCE_REFRESH_WIDGET = "ACTION_FORCE_REFRESH_WIDGET"
        const val ACTION_LAUNCH_ACTIVITY = "ACTION_LAUNCH_ACTIVITY"

        /**
         * Starts at Long.MAX_VALUE, so before any update the gap abs(now − MAX_VALUE) is far above
         * the refresh rate and the first ACTION_REFRESH_WIDGET goes through. It lives in the
         * companion, so it only lasts for the process and every widget instance shares it.
         */
        private var lastUpdatedTimeMillis = Long.MAX_VALUE
        private val cacheRepository: CacheRepository = CacheRepository.getInstance()

        internal fun updateAppWidget(
            context: Context, appWidgetManager: AppWidgetManager,
            appWidgetId: Int
        ) {
            // Construct the RemoteViews object
            val views = RemoteViews(context.packageName, R.layout.widget_layout)

            // With no session, the else branch below makes the whole container open the app and
            // hides both the simulate row and the refresh button.
            cacheRepository.session?.let { session ->

                val username = session.username ?: UUID.randomUUID().toString()

                // Testers get the refresh button wired to ACTION_FORCE_REFRESH_WIDGET, which skips
                // the one-hour throttle, and the simulate row is shown.
                if (Constants.RemoteConfig.getTestersUsernameList().contains(username)) {

                    val intent = buildWidgetPendingIntent(
                        context,
                        ACTION_FORCE_REFRESH_WIDGET
                    )

                    views.setOnClickPendingIntent(
                        R.id.button_refresh,
                        intent
                    )

                    views.setViewVisibility(
                        R.id.linear_layout_simulate_activity,
                        View.VISIBLE
                    )

                } else {

                    // The fixed request code ACTION_LAUNCH_ACTIVITY.hashCode() makes every rebuild
                    // reuse one PendingIntent, and FLAG_UPDATE_CURRENT refreshes its contents.
                    views.setOnClickPendingIntent(
                        R.id.frame_layout_container,
                        PendingIntent.getActivity(
                            context,
                            ACTION_LAUNCH_ACTIVITY.hashCode(),
                            context.packageManager.getLaunchIntentForPackage(
                                context.packageName
                            ),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                        )
                    )

                    views.setViewVisibility(
                        R.id.linear_layout_simulate_activity,
                        View.GONE
                    )
                }

            } ?: run {

                views.setOnClickPendingIntent(
                    R.id.frame_layout_container,
                    PendingIntent.getActivity(
                        context,
                        ACTION_LAUNCH_ACTIVITY.hashCode(),
                        context.packageManager.getLaunchIntentForPackage(
                            context.packageName
                        ),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
                )

                views.setViewVisibility(
                    R.id.linear_layout_simulate_activity,
                    View.GONE
                )

                views.setViewVisibility(
                    R.id.button_refresh,
                    View.GONE
                )
            }

            // The simulate buttons are wired in every branch; visibility decides whether they can
            // be tapped, and onReceive checks the testers list again before acting.
            updateMotionActivityWidgets(views, context)

            // Specify the service to provide data for the collection widget.
            val intent = Intent(context, MobilityPanelWidgetRemoteViewsService::class.java)

            // Binds the list view to the RemoteViews service; the notify call after
            // updateAppWidget then asks the list to reload its data.
            views.setRemoteAdapter(R.id.listView, intent)

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listView)

            // Recorded after every rebuild, including onUpdate, onEnabled and forced ones, so any
            // of them postpones the next throttled refresh by up to widgetRefreshRate.
            lastUpdatedTimeMillis = currentNetworkDate.time
        }

        /**
         * Builds an explicit broadcast back to this provider. activityType travels in "extra_int"
         * and is null for plain refresh actions. PendingIntent matching ignores extras, so each
         * call gets a random request code, and FLAG_CANCEL_CURRENT keeps the seven simulate
         * buttons from sharing one intent and one activity type.
         */
        fun buildWidgetPendingIntent(
            context: Context,
            action: String,
            activityType: Int? = null
        ): PendingIntent {
            val intent = Intent(context, MobilityPanelWidget::class.java)
                .also {
                    it.action = action
                    it.putExtra("extra_int", activityType)
                }

            return PendingIntent.getBroadcast(
                context,
                UUID.randomUUID().hashCode(),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * Wires each of the seven activity icons to an ACTION_SIMULATE_MOTION_ACTIVITY broadcast
         * carrying that activity's ActivityTypeServiceEnum value.
         */
        private fun updateMotionActivityWidgets(remoteViews: RemoteViews, context: Context) {

            remoteViews.setOnClickPendingIntent(
                R.id.image_view_activity_vehicle,
                buildWidgetPendingIntent(
                    context,
                    ACTION_SIMULATE_MOTION_ACTIVITY,
                    ActivityTypeServiceEnum.Vehicle.value
                )
            )

            remoteViews.setOnClickPendingIntent(
                R.id.image_view_activity_bike,
                buildWidgetPendingIntent(
                    context,
                    ACTION_SIMULATE_MOTION_ACTIVITY,
                    ActivityTypeServiceEnum.Cycling.value
                )
            )

            remoteViews.setOnClickPendingIntent(
                R.id.image_view_activity_still,
                buildWidgetPendingIntent(
                    context,
                    ACTION_SIMULATE_MOTION_ACTIVITY,
                    ActivityTypeServiceEnum.Stationary.value
                )
            )

            remoteViews.setOnClickPendingIntent(
                R.id.image_view_activity_unknown,
                buildWidgetPendingIntent(
                    context,
                    ACTION_SIMULATE_MOTION_ACTIVITY,
                    ActivityTypeServiceEnum.Unknown.value
                )
            )

            remoteViews.setOnClickPendingIntent(
                R.id.image_view_activity_tilt,
                buildWidgetPendingIntent(
                    context,
                    ACTION_SIMULATE_MOTION_ACTIVITY,
                    ActivityTypeServiceEnum.Tilting.value
                )
            )

            remoteViews.setOnClickPendingIntent(
                R.id.image_view_activity_walk,
                buildWidgetPendingIntent(
                    context,
                    ACTION_SIMULATE_MOTION_ACTIVITY,
                    ActivityTypeServiceEnum.Walking.value
                )
            )

            remoteViews.setOnClickPendingIntent(
                R.id.image_view_activity_run,
                buildWidgetPendingIntent(
                    context,
                    ACTION_SIMULATE_MOTION_ACTIVITY,
                    ActivityTypeServiceEnum.Running.value
                )
            )
        }
    }

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {

        // Each widget instance the system asks about is rebuilt independently.
        for (appWidgetId in appWidgetIds) {

            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Only the first widget id is rebuilt here; a null context ends the call after the superclass
     * has run.
     */
    override fun onEnabled(context: Context?) {

        super.onEnabled(context)

        context ?: return

        val appWidgetManager = AppWidgetManager.getInstance(context)

        appWidgetManager.getAppWidgetIds(
            ComponentName(
                context,
                MobilityPanelWidget::class.java
            )
        )

            .firstOrNull()
            ?.let { appWidgetId ->

                updateAppWidget(
                    context,
                    appWidgetManager,
                    appWidgetId
                )
            }
    }

    override fun onReceive(context: Context, intent: Intent) {

        // The superclass dispatches the standard widget broadcasts, such as the one that triggers
        // onUpdate, before the custom actions below are checked; an intent with no action stops
        // here.
        super.onReceive(context, intent)

        when (intent.action ?: return) {

            ACTION_REFRESH_WIDGET -> {

                // Example: after an update at time T, a request at T + 30 min gives 1,800,000 ≤
                // 3,600,000 and is skipped, while one at T + 61 min proceeds. abs also skips a
                // request whose clock reads up to an hour before T.
                if (abs(currentNetworkDate.time - lastUpdatedTimeMillis) <=
                    Constants.widgetRefreshRate
                ) {

                    return
                }

                val appWidgetManager = AppWidgetManager.getInstance(context)

                // Only the first installed widget instance is refreshed; without any instance
                // nothing happens.
                val appWidgetId = appWidgetManager.getAppWidgetIds(
                    ComponentName(
                        context,
                        MobilityPanelWidget::class.java
                    )
                )

                    .firstOrNull() ?: return

                updateAppWidget(
                    context,
                    appWidgetManager,
                    appWidgetId
                )

                appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetId,
                    R.id.listView
                )
            }

            // Reached from the testers' refresh button; it skips the time check and rebuilds the
            // first widget at once.
            ACTION_FORCE_REFRESH_WIDGET -> {

                val appWidgetManager = AppWidgetManager.getInstance(context)

                appWidgetManager.getAppWidgetIds(
                    ComponentName(
                        context,
                        MobilityPanelWidget::class.java
                    )
                )

                    .firstOrNull()
                    ?.let { appWidgetId ->

                        updateAppWidget(
                            context,
                            appWidgetManager,
                            appWidgetId
                        )

                        appWidgetManager.notifyAppWidgetViewDataChanged(
                            appWidgetId,
                            R.id.listView
                        )
                    }
            }

            ACTION_SIMULATE_MOTION_ACTIVITY -> {

                // A missing session or username, or a name not on the testers list, drops the
                // request, so stale visible buttons cannot inject activities for other users.
                val sessionUsername = cacheRepository.session?.username ?: return

                if (!Constants.RemoteConfig.getTestersUsernameList().contains(sessionUsername)) {

                    return
                }

                // The extra defaults to Unknown's value when absent, and a code that valueOfKey
                // does not know maps to DetectedActivity.UNKNOWN, so the event always carries a
                // Play services activity type.
                val detectedActivityType = intent.getIntExtra(
                    "extra_int",
                    ActivityTypeServiceEnum.Unknown.value
                )

                    .let { activityTypeCode ->

                        ActivityTypeServiceEnum.valueOfKey(
                            activityTypeCode
                        )

                            ?.detectedActivityType ?: DetectedActivity.UNKNOWN
                    }

                // setPackage limits delivery to receivers in this app. The result holds one ENTER
                // transition timestamped with elapsedRealtimeNanos, the clock
                // ActivityTransitionEvent uses. It is stored under the extra key Play services
                // uses for transition results, so code that extracts a transition result from this
                // action's intent reads it as it would a real update.
                Intent().also { broadcastIntent ->

                    broadcastIntent.action =
                        Constants.motionActivityIntentAction

                    broadcastIntent.setPackage(context.packageName)

                    SafeParcelableSerializer.serializeToIntentExtra(
                        ActivityTransitionResult(
                            arrayListOf(
                                ActivityTransitionEvent(
                                    detectedActivityType,
                                    ActivityTransition.ACTIVITY_TRANSITION_ENTER,
                                    SystemClock.elapsedRealtimeNanos()
                                )
                            )
                        ),
                        broadcastIntent,
                        "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"
                    )
                    context.sendBroadcast(broadcastIntent)
                }
            }
        }
    }
}
