/*
 * Runs the home screen, which lists each device setting or permission that location tracking
 * depends on and marks which ones have a detected problem; testers also get a debug panel of
 * tracking metrics and actions. On resume it requests the session, and the matching session event
 * requests the application status. That status event then requests the metrics, and the metrics
 * event rebuilds the list and stops the refresh spinner, so nothing is redrawn until the whole
 * chain finishes. Pull-to-refresh and the check button re-enter the chain at the status step.
 * Logout takes two taps on an extendable button, and a finished logout or a missing session clears
 * the back stack and opens login.
 */
package pt.pse.psemobilitypanel.app.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.judemanutd.autostarter.AutoStartPermissionHelper
import com.ixravia.appbase.extension.distantPast
import com.ixravia.appbase.extension.timeDifference
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.DateHelper
import com.ixravia.appbase.helper.DeviceHelper
import com.ixravia.appbase.helper.IntentHelper
import com.ixravia.appbase.helper.LogcatResult
import com.ixravia.appbase.helper.getAttrColorRes
import com.ixravia.appbase.helper.getColor

import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.startupContext
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationAuthorizationStatusAppEnum
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationStatusTypeAppEnum
import pt.pse.psemobilitypanel.app.business.enumeration.extension.titleResX
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.business.manager.extension.startLocationUpdates
import pt.pse.psemobilitypanel.app.business.manager.extension.stopLocationUpdates
import pt.pse.psemobilitypanel.app.business.model.ActiveTrackingRuleModel
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel
import pt.pse.psemobilitypanel.app.business.model.ApplicationStatusModel
import pt.pse.psemobilitypanel.app.business.action.GetSessionAction
import pt.pse.psemobilitypanel.app.business.action.LogoutAction
import pt.pse.psemobilitypanel.app.business.event.OnApplicationMetricsEvent
import pt.pse.psemobilitypanel.app.business.event.OnApplicationStatusChangedEvent
import pt.pse.psemobilitypanel.app.business.event.OnApplicationStatusEvent
import pt.pse.psemobilitypanel.app.business.event.OnResultEvent
import pt.pse.psemobilitypanel.app.business.event.OnSessionEvent
import pt.pse.psemobilitypanel.app.business.service.MobilityForegroundService
import pt.pse.psemobilitypanel.app.extension.currentNetworkDate
import pt.pse.psemobilitypanel.app.extension.simulateEnterActivityTransition
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.model.TrackingRuleModel
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.BlankWrapper
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.ButtonWrapper
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.HeaderWrapper
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.TitleValueWrapper
import pt.pse.psemobilitypanel.app.ui.fragment.generated.HomeFragmentGenerated
import pt.pse.psemobilitypanel.app.ui.model.MarginDecoration

class HomeFragment : HomeFragmentGenerated() {

    /**
     * Bound to the main looper so the delayed shrink of the logout button runs on the UI thread;
     * every pending callback on it is cleared on the way out so a shrink can't fire after logout.
     */
    private val floatActionButtonShrinkHandler = Handler(Looper.getMainLooper())

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var extendedFloatingActionButtonLogout: ExtendedFloatingActionButton
    internal lateinit var floatingActionButtonDebug: FloatingActionButton

    private lateinit var linearLayoutVersionLastUpdate: LinearLayoutCompat
    private lateinit var textViewVersion: TextView
    private lateinit var textViewLastUpdate: TextView

    /**
     * Flat, ordered list of row wrappers for the inherited adapter; it is cleared and refilled
     * from scratch on every setupDataSet call, so nothing is kept between rebuilds.
     */
    private val mWrappers: MutableList<Any> = mutableListOf()

    /**
     * Kept so handleOnResultEvent can tell the logout result apart from other results; it stays
     * null until the second tap on the logout button.
     */
    private var logoutAction: LogoutAction? = null
    /**
     * Kept so handleOnSessionEvent reacts only to the session request this fragment sent in
     * onResume.
     */
    private var getSessionAction: GetSessionAction? = null

    /**
     * Waits 2.5 s and then only requests the status; the spinner keeps turning until
     * handleOnApplicationMetricsEvent sets isRefreshing to false at the end of the status →
     * metrics chain.
     */
    private val onSwipeRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        GlobalScope.launch {
            delay(2_500)
            sendGetApplicationStatusAction()
        }
    }

    /**
     * One listener object is added for both the extend and the shrink animation of the logout
     * button, so each callback checks isExtended to know which of the two just ran.
     */
    private val extendedFloatingAnimationListener by lazy {
        object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator) {
                // True when an extend animation is starting; the shrink that follows five seconds
                // later, if nothing happens first, returns the button to its compact state.
                if (extendedFloatingActionButtonLogout.isExtended) {
                    // Move the floating action button to the right
                    val layoutParams = floatingActionButtonDebug.layoutParams as LinearLayout.LayoutParams
                    layoutParams.gravity = Gravity.END

                    // Shrink the button after 5 seconds
                    floatActionButtonShrinkHandler.postDelayed({
                        extendedFloatingActionButtonLogout.shrink()
                    }, 5_000)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // If the user has not yet performed the log-out action and if it had been retracted by the handler
                if (logoutAction == null && !extendedFloatingActionButtonLogout.isExtended) {
                    // Cancel the shrink callback in case the user has not made the log-out
                    floatActionButtonShrinkHandler.removeCallbacksAndMessages(null)

                    // Keep the floating action button aligned to the end
                    val layoutParams = floatingActionButtonDebug.layoutParams as LinearLayout.LayoutParams
                    layoutParams.gravity = Gravity.END
                }
            }
        }
    }
    /**
     * Both models start empty and are replaced only by the status and metrics events; until then
     * the list shows no status rows and the check button rather than the fix button.
     */
    private var applicationMetrics = ApplicationMetricsModel()
    private var applicationStatus = ApplicationStatusModel()
    /**
     * Flipped by the debug button; when true, the debug rows are appended and the version footer
     * is hidden.
     */
    private var isDebugDataSetVisible = false

    /**
     * A getter, so each rebuild gets a new listener instance.
     */
    private val onCheckStateClickListener
        get() = View.OnClickListener {
            // Calling onRefresh directly does not show the spinner, so it is turned on by hand to
            // match a real pull.
            swipeRefreshLayout.isRefreshing = true
            onSwipeRefreshListener.onRefresh()
        }

    /**
     * Shows one dialog per status that is not allowed, so with three problems three dialogs are
     * opened back to back, each pointing at the settings screen for its own problem.
     */
    private val onFixProblemsClickListener
        get() = View.OnClickListener {
            val settings = getString(R.string.title_settings).lowercase()
            val goTo = getString(R.string.hint_go_to) + " " + settings
            val currentStatus = applicationStatus.getCurrentStatus()

            val statusToFix = currentStatus.filterNot { it.value == ApplicationAuthorizationStatusAppEnum.allowed }
            for (status in statusToFix) {
                val type = status.key
                val title = getString(type.titleResX)
                var message = getString(R.string.hint_fix_problem_on, "\"${title.lowercase()}\"", settings)

                // Default target is the app's own settings page; types not named in the when below
                // keep this action.
                var onClickAction = { IntentHelper.openApplicationSettingsIntentAction(requireContext()) }
                when(type) {
                    ApplicationStatusTypeAppEnum.Location -> {
                        onClickAction = { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                    }
                    ApplicationStatusTypeAppEnum.BackgroundLocation,
                    ApplicationStatusTypeAppEnum.FineLocation,
                    ApplicationStatusTypeAppEnum.MotionActivity,
                    ApplicationStatusTypeAppEnum.Notifications,
                    ApplicationStatusTypeAppEnum.AppUsageRestrictions -> {
                        onClickAction = { IntentHelper.openApplicationSettingsIntentAction(requireContext()) }
                    }
                    ApplicationStatusTypeAppEnum.PowerSavingDisabled -> {
                        onClickAction = { startActivity(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)) }
                    }
                    ApplicationStatusTypeAppEnum.BatteryOptimizationDisabled -> {
                        onClickAction = {
                            try {
                                // Xiaomi devices get their own battery settings intent built with
                                // the app name; any other manufacturer gets the
                                // ignore-battery-optimisation intent.
                                val intent = if (Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)) {
                                    IntentHelper.createXiaomiBatterySettingsIntent(requireContext(), getString(R.string.app_name))
                                } else {
                                    IntentHelper.createIgnoreBatteryOptimizationIntent()
                                }
                                startActivity(intent)
                            } catch (e: Exception) {
                                Toast.makeText(requireContext(), R.string.error_opening_settings, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                    ApplicationStatusTypeAppEnum.AutoStart -> {
                        // The message is swapped for a Samsung-specific text when the brand
                        // matches ignoring case, for example "SAMSUNG" or "samsung".
                        message = if (DeviceHelper.getDeviceBrand().equals("samsung", true)) {
                            getString(R.string.description_auto_start_samsung)
                        } else {
                            getString(R.string.description_auto_start)
                        }
                        onClickAction = {
                            try {
                                AutoStartPermissionHelper.getInstance().getAutoStartPermission(requireContext(), true, true)
                            } catch (e: Exception) {
                                IntentHelper.openApplicationSettingsIntentAction(requireContext())
                            }
                        }
                    }
                }

                // Not cancelable and no negative button, because showDialog's defaults are used,
                // so the only way out of each dialog is the go-to-settings button.
                showDialog(title = title, message = message, positiveButtonText = goTo, onClickListener = onClickAction)

            }
        }

    internal lateinit var onExportLogcatIntentActivityResultLauncher: ActivityResultLauncher<Intent>
    internal var logcatFileUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be registered here in onCreate, since activity result launchers have to be
        // registered before the fragment is started; whatever the share chooser returns, the
        // loading overlay is hidden.
        onExportLogcatIntentActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            loadingAnimationViewContainer.isVisible = false
        }
    }

    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)

        // Asked to start the foreground tracking service on every setup, tagged with this
        // fragment's TAG.
        MobilityForegroundService.startService(startupContext, TAG)

        extendedFloatingActionButtonLogout = requireView().findViewById(R.id.extended_floating_action_button_logout)
        floatingActionButtonDebug = requireView().findViewById(R.id.floating_action_button_debug)
        swipeRefreshLayout = requireView().findViewById(R.id.swipe_refresh_layout)

        recyclerView = requireView().findViewById(R.id.recyclerView)

        linearLayoutVersionLastUpdate = requireView().findViewById(R.id.linear_layout_version_last_update)
        textViewVersion = requireView().findViewById(R.id.textView_version)
        textViewLastUpdate = requireView().findViewById(R.id.textView_last_update)

        // The views must be looked up first, because both setup calls use the lateinit fields
        // assigned above.
        setupFloatActionButtons()
        setupSwipeToRefresh()

        swipeRefreshLayout.setOnRefreshListener(onSwipeRefreshListener)
    }

    private fun setupFloatActionButtons() {
        // Starts hidden and is shown only once the session shows a tester username.
        floatingActionButtonDebug.hide()

        // Collapse the floating action button
        extendedFloatingActionButtonLogout.shrink()
        // The button starts shrunk, and this text appears only while it is extended, which makes
        // the first tap a confirmation prompt.
        extendedFloatingActionButtonLogout.text = getString(R.string.title_end_session) + "?"

        extendedFloatingActionButtonLogout.addOnExtendAnimationListener(extendedFloatingAnimationListener)
        extendedFloatingActionButtonLogout.addOnShrinkAnimationListener(extendedFloatingAnimationListener)

        extendedFloatingActionButtonLogout.setOnClickListener {
            // First tap extends the button and starts the five-second shrink timer; a tap while
            // extended shrinks it and sends the logout, whose result arrives in
            // handleOnResultEvent.
            if (extendedFloatingActionButtonLogout.isExtended) {
                extendedFloatingActionButtonLogout.shrink()
                logoutAction = sendLogoutAction()
            } else {
                extendedFloatingActionButtonLogout.extend()
            }
        }

        floatingActionButtonDebug.setOnClickListener {
            // Only switches the debug rows on or off with the data already held; it sends no new
            // request.
            isDebugDataSetVisible = !isDebugDataSetVisible
            setupDataSet()
        }
    }

    private fun setupSwipeToRefresh() {
        // Scale on, start offset 0 and end offset 560 px, so the spinner comes down to that
        // distance from the top.
        swipeRefreshLayout.setProgressViewOffset(true, 0, 560)
        // Four colours alternating between primary and primary dark, resolved from theme
        // attributes so they follow the current theme.
        swipeRefreshLayout.setColorSchemeResources(
            requireContext().getAttrColorRes(com.google.android.material.R.attr.colorPrimary),
            requireContext().getAttrColorRes(com.google.android.material.R.attr.colorPrimaryDark),
            requireContext().getAttrColorRes(com.google.android.material.R.attr.colorPrimary),
            requireContext().getAttrColorRes(com.google.android.material.R.attr.colorPrimaryDark)
        )
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(requireContext().getAttrColorRes(com.google.android.material.R.attr.colorPrimaryContainer))
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()

        val spaceNormal = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)

        // Fetched again here because the base setup may run before setup assigns this field.
        recyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(MarginDecoration(requireContext(), R.dimen.space_item_decoration_margin))
            overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
            isVerticalScrollBarEnabled = false
            setBackgroundColor(getColor(requireContext(), R.color.colorWindowBackground))
            // Start and end get the normal vertical margin, the bottom gets the double margin and
            // the top gets none, so the last rows can scroll above the bottom edge.
            setPaddingRelative(spaceNormal, 0, spaceNormal, resources.getDimensionPixelSize(R.dimen.activity_vertical_margin_double))

            adapter = mAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Begins the session → status → metrics chain; the list built right after uses whatever
        // status and metrics are still held from the last run.
        getSessionAction = sendGetSessionAction()
        setupDataSet()
    }

    private fun setupDataSet() {
        // The list is rebuilt from empty, so the index inserts in setupPublicDataSet count from
        // the top of the list.
        mWrappers.clear()

        setupPublicDataSet()

        setupDebugDataSet()

        // Two trailing blanks add empty space after the last row.
        mWrappers.add(BlankWrapper())
        mWrappers.add(BlankWrapper())

        mAdapter.updateDataSet(mWrappers)
        // Full refresh, since the whole list is replaced on each rebuild.
        mAdapter.notifyDataSetChanged()

        // Only show the version if the debugger is not active
        if (isDebugDataSetVisible) {
            linearLayoutVersionLastUpdate.isVisible = false
        } else {
            linearLayoutVersionLastUpdate.isVisible = true
        }
    }

    private fun setupPublicDataSet() {
        mWrappers.add(BlankWrapper())

        mWrappers.add(HeaderWrapper(getString(R.string.title_service_state)))
        mWrappers.add(BlankWrapper())

        mWrappers.add(HeaderWrapper(
            header = getString(R.string.title_service_disclaimer),
            titleColorResX = com.google.android.material.R.attr.colorPrimary,
            titleSize = 12f,
            titleGravity = Gravity.START
        ))

        mWrappers.add(BlankWrapper())

        // Shows every status, marking the ones that have a detected problem
        applicationStatus.getCurrentStatus().forEach {
            val title = getString(it.key.titleResX)

            mWrappers.add(
                when(it.value) {
                    ApplicationAuthorizationStatusAppEnum.allowed -> {
                        TitleValueWrapper(
                            title = title,
                            value = getString(R.string.hint_no_detected_problem),
                            valueColorResX = com.google.android.material.R.attr.colorOnBackground
                        )
                    }
                    else -> {
                        TitleValueWrapper(
                            title = title,
                            value = getString(R.string.hint_detected_problem),
                            valueColorResX = com.google.android.material.R.attr.colorErrorContainer
                        )
                    }
                }
            )
        }

        mWrappers.add(BlankWrapper())

        val currentStatus = applicationStatus.getCurrentStatus()
        // After the loop the list starts Blank, Header, Blank, disclaimer Header, Blank; inserting
        // the button at 3 and a blank at 4 gives Blank, Header, Blank, Button, Blank, disclaimer
        // Header, Blank, so the button sits just under the title. It is the fix button when any
        // status is not allowed, and otherwise the check button.
        if (currentStatus.isNotEmpty() && currentStatus.any { it.value != ApplicationAuthorizationStatusAppEnum.allowed }) {
            mWrappers.add(3, ButtonWrapper(getString(R.string.hint_fix_problems), com.google.android.material.R.attr.colorErrorContainer, onFixProblemsClickListener))
        } else {
            mWrappers.add(3, ButtonWrapper(getString(R.string.hint_check_problems), com.google.android.material.R.attr.colorSecondaryContainer, onCheckStateClickListener))
        }
        mWrappers.add(4, BlankWrapper())

        mWrappers.add(BlankWrapper())

        textViewVersion.text = getString(R.string.title_version, AppHelper.getAppVersionName(requireContext()), AppHelper.getAppVersionCode(requireContext()).toString())

        // The network time is used as the current time
        val now = currentNetworkDate
        // With no recorded send the timestamp falls back to now, so the elapsed time is zero and
        // the last-update line stays hidden.
        val lastSentTimeStamp = applicationMetrics.lastPositionsSentTimeStamp ?: now
        val lastUpdate = DateHelper.formatDate(lastSentTimeStamp, "dd-MM-yyyy HH:mm:ss")
        textViewLastUpdate.text = getString(R.string.title_last_update, lastUpdate).format()

        // The line is shown only once the seconds since the last send reach the remote-config
        // limit; with a limit of 600 s and a last send 900 s ago, 900 ≥ 600 shows it.
        val elapsedTime = now.timeDifference(lastSentTimeStamp, TimeUnit.SECONDS)
        val showingTimeout = Constants.RemoteConfig.getMaxTimeWithoutSendingPositions()
        textViewLastUpdate.isVisible = elapsedTime >= showingTimeout
    }

    private fun setupDebugDataSet() {
        // Non-tester sessions never switch this flag on, because the debug button that toggles it
        // stays hidden for them.
        if (!isDebugDataSetVisible) {
            return
        }

        val labelUndefined = getString(R.string.label_undefined)

        mWrappers.add(BlankWrapper())
        val debugText = getString(R.string.title_debug) + "\n Pull to refresh"
        mWrappers.add(HeaderWrapper(debugText))
        mWrappers.add(BlankWrapper())

        // Uses the network-based date that the public footer also treats as the current time.
        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.title_app_date_time),
            value = DateHelper.formatDate(currentNetworkDate)
        ))

        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.title_positions_list_size),
            value = applicationMetrics.positionListSize.toString()
        ))

        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.hint_Last_position),
            value = applicationMetrics.lastPosition?.prettyPrint ?: labelUndefined
        ))

        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.hint_tracking_status),
            value = applicationMetrics.trackingStatus.toString()
        ))

        val activeRule = applicationMetrics.activeTrackingRule

        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.label_current_tracking_rule),
            value = activeRule?.activeRuleFriendlyId?: labelUndefined
        ))

        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.hint_location_update_distance),
            value = "${activeRule?.minDistanceBetweenLocations} m"
        ))

        // Missing averages show as 0.0 and are formatted to one decimal, so 3.46 becomes "3.5
        // m/s"; the decimal separator follows the default locale.
        val averageSpeed = applicationMetrics.averageSpeed ?: 0.0
        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.hint_average_speed),
            value = "${String.format("%.1f", averageSpeed)} " + "m/s"
        ))

        val averageAccuracy = applicationMetrics.averageAccuracy ?: 0.0
        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.label_average_location_accuracy),
            value = "${String.format("%.1f", averageAccuracy)} " + "m"
        ))

        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.hint_mode_activity),
            value = applicationMetrics.activityTypeMode?.name ?: labelUndefined
        ))

        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.title_last_activity_type),
            value = applicationMetrics.lastActivityType?.name ?: getString(R.string.label_undefined)
        ))

        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.title_average_current_battery),
            value = DeviceHelper.getAverageBatteryCurrent(requireContext()).toString() + " mA"
        ))

        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.title_version).format("", "").replace("()", ""),
            value = AppHelper.getAppVersionName(requireContext()) + "(" + AppHelper.getAppVersionCode(requireContext()) + ")"
        ))

        mWrappers.add(TitleValueWrapper(
            title = getString(R.string.title_last_update).format(""),
            value = DateHelper.formatDate(applicationMetrics.lastPositionsSentTimeStamp ?: Date().distantPast, "dd-MM-yyyy HH:mm:ss")
        ))

        mWrappers.add(ButtonWrapper(text = getString(R.string.hint_simulate_activity_type), backgroundColorResX = com.google.android.material.R.attr.colorPrimaryContainer, onClickListener = {
            simulateMotionActivity()
        }))

        mWrappers.add(ButtonWrapper(text = "Forçar regra de tracking", backgroundColorResX = com.google.android.material.R.attr.colorPrimaryContainer, onClickListener = {
            forceTrackingRule()
        }))

        // Passes 0 to the inherited position upload request.
        mWrappers.add(ButtonWrapper(text = "Forçar envio de posições", backgroundColorResX = com.google.android.material.R.attr.colorPrimaryContainer, onClickListener = {
            sendUpdateServerPositionsAction(0)
        }))

        // The overlay is shown before the logcat is read and is hidden on every failure path
        // below, or by the result launcher once the chooser returns.
        mWrappers.add(ButtonWrapper(text = "Exportar logcat", backgroundColorResX = com.google.android.material.R.attr.colorPrimaryContainer, onClickListener = {
            loadingAnimationViewContainer.isVisible = true

            lifecycleScope.launch {
                // Runs in lifecycleScope, so the work is cancelled with the fragment's lifecycle;
                // a null logcat or any result other than Success hides the overlay.
                val logcatResult = logHelper.getLogCat()?.getLogFile()

                if (logcatResult is LogcatResult.Success) {
                    loadingAnimationViewContainer.isVisible = true

                    // The file is sent to another application, so temporary read access
                    // to it is granted through the FileProvider URI.
                    val logcatFile: File = logcatResult.data as File
                    // The authority is the package name plus ".fileprovider" and must match the
                    // FileProvider authority the app declares, or getUriForFile throws.
                    logcatFileUri = FileProvider.getUriForFile(requireContext(), AppHelper.getPackage(requireContext()) + ".fileprovider", logcatFile)

                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "application/log"
                        putExtra(Intent.EXTRA_STREAM, logcatFileUri)
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    }

                    // Without a matching activity for the send intent the chooser is skipped and
                    // the overlay is hidden at once.
                    if (sendIntent.resolveActivity(requireActivity().packageManager) != null) {
                        val shareIntent = Intent.createChooser(sendIntent, getString(R.string.hint_share_file))
                        onExportLogcatIntentActivityResultLauncher.launch(shareIntent)
                    } else {
                        loadingAnimationViewContainer.isVisible = false
                    }
                } else {
                    loadingAnimationViewContainer.isVisible = false
                }
            }

        }))
    }

    /**
     * The positive button is rewired after show so it dismisses first and then runs the action;
     * the negative button exists only when isCancelable is true.
     */
    private fun showDialog(title: String, message: String, positiveButtonText: String, negativeButtonText: String = getString(R.string.title_cancel), isCancelable: Boolean = false, onClickListener: (() -> Unit)?) {
        val builder = MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(isCancelable)
            .setPositiveButton(positiveButtonText) { _, _ ->
                // Replaced by the button's own click listener once the dialog is shown (see below),
                // so the dialog is not auto-dismissed before the action runs
            }
        if (isCancelable) {
            builder.setNegativeButton(negativeButtonText) { dialog, _ ->
                dialog.dismiss()
            }
        }
        val dialog = builder.show()
        // The dialog's buttons can be fetched only after show, which is why the builder's own
        // positive handler is left empty.
        val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        button.setOnClickListener {
            dialog.dismiss()
            onClickListener?.invoke()
        }
    }

    override fun handleOnResultEvent(event: OnResultEvent) {
        when (event.action) {
            // Only the result of the stored logout request is acted on; results of any other
            // action fall through the when unhandled.
            logoutAction -> {
                if (event.result) {
                    onLogoutSuccessful()
                } else {
                    // Shows a small message providing feedback to the user regarding the error when attempting to perform the logout request
                    Snackbar.make(requireView(), R.string.error_fetching_data, Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun handleOnSessionEvent(event: OnSessionEvent) {
        when (event.action) {
            getSessionAction -> {
                val sessionModel = event.session
                // If there is no session set, then the session has expired and we have to redirect
                // the user to the login fragment
                if (sessionModel == null) {
                    // A null session goes through the same exit as a finished logout.
                    onLogoutSuccessful()
                } else {
                    // With no username the chain stops here, so no status or metrics are requested
                    // and the list keeps what it last showed.
                    val username = sessionModel.username ?: return
                    // Exact, case-sensitive match against the remote-config tester list; testers
                    // get the bottom navigation and the debug button, and everyone else has both
                    // hidden.
                    val isTesterUsername = Constants.RemoteConfig.getTestersUsernameList().any { it == username }
                    // If the user is a tester, the user is allowed to see the bottom navigation bar
                    if (isTesterUsername) {
                        getBottomNavigationView().isVisible = true
                        floatingActionButtonDebug.show()
                    } else {
                        getBottomNavigationView().isVisible = false
                        floatingActionButtonDebug.hide()
                    }

                    // A null return from the status request is handled by leaving to the login
                    // screen.
                    if (sendGetApplicationStatusAction() == null) {
                        onLogoutSuccessful()
                    }
                }
            }
        }
    }

    override fun handleOnApplicationStatusEvent(event: OnApplicationStatusEvent) {
        // Status is stored but not yet shown; the list is rebuilt only after the metrics request
        // that follows comes back.
        applicationStatus = event.applicationStatus
        sendGetApplicationMetricsAction()
    }

    override fun handleOnApplicationStatusChangedEvent(event: OnApplicationStatusChangedEvent) {

    }

    override fun handleOnApplicationMetricsEvent(event: OnApplicationMetricsEvent) {
        applicationMetrics = event.applicationMetrics
        // Last step of the refresh chain: rebuilds the rows with both new models and ends any pull
        // or check-button spinner.
        setupDataSet()
        swipeRefreshLayout.isRefreshing = false
    }

    private fun simulateMotionActivity() {
        // Swimming is left out of the choices; the chosen name is mapped back to its enum value,
        // with Unknown used if no value matches.
        val activities = ActivityTypeServiceEnum.values()
            .filter { it != ActivityTypeServiceEnum.Swimming }
            .map { it.name }.toTypedArray()
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setIcon(R.drawable.ic_bug)
        builder.setNegativeButton(R.string.title_cancel, null)
        builder.setTitle(getString(R.string.hint_simulate_activity_type))
        builder.setItems(activities) { _, index ->
            val activityTypeSimulated = activities[index]
            val activityTypeServiceEnum = ActivityTypeServiceEnum.values().firstOrNull {
                it.name == activityTypeSimulated
            } ?: ActivityTypeServiceEnum.Unknown
            simulateEnterActivityTransition(requireContext(), activityTypeServiceEnum)
        }
        builder.create().show()
    }

    private fun forceTrackingRule() {
        val rules = Constants.RemoteConfig.getTrackingRules()
        // "None" is appended after the rule ids, so with rules A and B the choices are A, B, None,
        // and picking None stops location updates.
        val items = rules.map { it.friendlyId }.toMutableList()
        items.add("None")

        fun forceLocationUpdate(rule: TrackingRuleModel?) {
            // A rule id that no longer matches any rule in the remote config does nothing.
            if (rule == null) return
            val activityMode = applicationMetrics.activityTypeMode
            // The forced rule is paired with the current activity mode, or Unknown when no mode is
            // known yet.
            val activeTrackingRuleModel = ActiveTrackingRuleModel(activityMode ?: ActivityTypeServiceEnum.Unknown, rule)
            PositionManager.getInstance().startLocationUpdates(activeTrackingRuleModel)
        }

        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setIcon(R.drawable.ic_bug)
        builder.setNegativeButton(R.string.title_cancel, null)
        builder.setTitle("Regras de tracking")
        builder.setItems(items.toTypedArray()) { _, index ->
            val option = items[index]
            if (option != "None") {
                val rule = Constants.RemoteConfig.getTrackingRules().firstOrNull { it.friendlyId == option }
                forceLocationUpdate(rule)
            } else {
                PositionManager.getInstance().stopLocationUpdates()
            }
            // Requests the metrics again so the debug rows show the rule that is now active.
            sendGetApplicationMetricsAction()
        }
        builder.create().show()
    }

    private fun onLogoutSuccessful() {
        // Detached first so no shrink timer or animation callback touches the button while the
        // screen goes away.
        extendedFloatingActionButtonLogout.removeOnExtendAnimationListener(extendedFloatingAnimationListener)
        extendedFloatingActionButtonLogout.removeOnShrinkAnimationListener(extendedFloatingAnimationListener)
        floatActionButtonShrinkHandler.removeCallbacksAndMessages(null)

        getBottomNavigationView().isVisible = false

        // Cleaning back stack avoids previous fragments to be listed
        appCompatActivity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        // When the log-out was successfully processed (the session was removed) we need to redirect
        // the user to the login screen
        navigationHelper.navigateToLoginFragment(appCompatActivity)
    }

    companion object {

        const val TAG = "HomeFragment"

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

}
