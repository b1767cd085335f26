/*
 * Runs the app's first-launch flow as a series of AppIntro2 slides and then opens MainActivity. A
 * loading slide goes in first, then an asynchronous check of the unused-app-restrictions status.
 * Only once that status is known does setupIntroSlides add slides for what is still missing: an
 * app update, runtime permissions, battery optimization, autostart and unused-app restrictions.
 * Two fields hold the shared state: isUnusedAppRestrictionsEnabled stays null until the check
 * finishes, and slideCounter counts added slides and supplies the slide positions passed to
 * askForPermissions. When the loading slide is the only slide, the flow goes straight to
 * MainActivity. A VIEW intent's query is stored on the application as a deep link.
 */
package pt.pse.psemobilitypanel.app.ui.activity

import android.Manifest
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.core.content.PackageManagerCompat
import androidx.core.content.UnusedAppRestrictionsConstants
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.github.appintro.AppIntro2
import com.github.appintro.AppIntroFragment
import com.judemanutd.autostarter.AutoStartPermissionHelper
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.DeviceHelper
import com.ixravia.appbase.helper.IntentHelper
import com.ixravia.permissionhelper.helper.PermissionHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.MobilityPanelApplication
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.extension.disableBatteryOptimizationHuawei
import pt.pse.psemobilitypanel.app.ui.fragment.IntroLoadingFragment
import pt.pse.psemobilitypanel.app.ui.fragment.IntroPermissionFragment

import xyz.kumaraswamy.autostart.Autostart
import xyz.kumaraswamy.autostart.Utils

/**
 * Navigation stays locked from onCreate until setupIntroSlides has finished adding slides, so the
 * user cannot move past a slide before its condition is met.
 */
class IntroActivity : AppIntro2() {
    companion object {
        const val TAG = "IntroActivity"
    }

    /**
     * Null means the status has not been read yet; the loading slide's condition waits on this.
     * After each check it holds true or false, never null again.
     */
    private var isUnusedAppRestrictionsEnabled: Boolean? = null

    /**
     * Incremented just before each addSlide, so it always equals the 1-based position of the slide
     * just added. That value is what askForPermissions receives, and a final value of 1 means only
     * the loading slide exists.
     */
    private var slideCounter = 0

    /**
     * Registered at construction time because AndroidX requires launchers to be registered before
     * the activity is started. The result itself is ignored; returning from the settings screen
     * only triggers a fresh status check.
     */
    private val intentActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            // The status is read again because the returned result does not say whether the user
            // changed the setting.
            checkUnusedAppRestrictionsEnabled { isUnusedAppRestrictionsEnabled ->
                if (isUnusedAppRestrictionsEnabled == false) {
                    // Restrictions are off now, leave the intro
                    onDonePressed(null)
                } else {
                    // Still enabled, stop the progress on the permission slides
                    supportFragmentManager.fragments.filterIsInstance<IntroPermissionFragment>()
                        .forEach {
                            // Undoes the showProgress started by the unused-restrictions slide's
                            // button, so the user can try again.
                            it.hideProgress()
                        }
                }
            }
        }

    /**
     * Recomputed on every read. For example, version code 120 against a remote minimum of 118
     * gives true, so no update slide is added.
     */
    private val isAppUpdated
        get() =
            AppHelper.getAppVersionCode(this) >= Constants.RemoteConfig.getMinAppVersion()

    /**
     * Only MIUI devices report a real state here; every other device counts as enabled, so only on
     * MIUI can the autostart slide's condition be false.
     */
    private val isAutoStartEnabled
        get() =
            if (Utils.isOnMiui()) {
                Autostart.getAutoStartState(this) == Autostart.State.ENABLED
            } else {
                true
            }

    /**
     * Builds a fresh list on each read, holding only permissions not yet granted. setupIntroSlides
     * reads it once per contains check, so each check sees the current grant state.
     */
    private val requiredPermissionList: ArrayList<String>
        get() =
            arrayListOf<String>().apply {
                // POST_NOTIFICATIONS exists only from API 33, so older devices never list it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!PermissionHelper.arePermissionsGranted(
                            this@IntroActivity,
                            Manifest.permission.POST_NOTIFICATIONS,
                        )
                    ) {
                        add(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }

                // The location and activity recognition permissions are checked on every API
                // level. With fine location already granted, only the later missing permissions
                // are added.
                if (!PermissionHelper.arePermissionsGranted(this@IntroActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    add(Manifest.permission.ACCESS_FINE_LOCATION)
                }

                if (!PermissionHelper.arePermissionsGranted(this@IntroActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                }

                if (!PermissionHelper.arePermissionsGranted(this@IntroActivity, Manifest.permission.ACTIVITY_RECOGNITION)) {
                    add(Manifest.permission.ACTIVITY_RECOGNITION)
                }
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The AndroidX splash screen must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        // Reset so the first slide added below gets position 1.
        slideCounter = 0
        setup()
        // The loading slide must be added before the async check so the user sees something while
        // waiting.
        addAppStateSlide()

        // Initial async calls
        checkUnusedAppRestrictionsEnabled {
            isUnusedAppRestrictionsEnabled = it
            // Slides are built only after the status is known, because the last slide depends on
            // it.
            setupIntroSlides()
            if (slideCounter == 1) {
                // Only the loading slide was added, so there is nothing left to ask: go straight in
                onDonePressed(null)
            }
        }
    }

    /**
     * A new intent delivered to the running instance can carry its own deep link, which replaces
     * the stored one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * AppIntro calls this when the user permanently denies a permission that was requested as
     * required, and no way forward is offered.
     */
    override fun onUserDisabledPermission(permissionName: String) {
        super.onUserDisabledPermission(permissionName)
        showFatalErrorPermissions()
    }

    /**
     * Also called with null from code, either when no slides are needed or when the restrictions
     * have just been turned off.
     */
    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)

        startMainActivity()
    }

    /**
     * Only ACTION_VIEW intents are handled. For a URI ending in ?id=5 the stored value is id=5;
     * with no data or no query it is null.
     */
    private fun handleIntent(intent: Intent) {
        val action = intent.action
        val data = intent.data

        if (Intent.ACTION_VIEW == action) {
            (application as MobilityPanelApplication).deepLink = data?.query
        }
    }

    /**
     * Marks the first slide, so slideCounter becomes 1.
     */
    private fun addAppStateSlide() {
        slideCounter++
        val introLoadingFragment =
            IntroLoadingFragment.newInstance(
                getString(R.string.title_loading_app_state),
                getString(R.string.description_loading_app_state),
                R.drawable.background_gradient,
            )

        // Shown when the user tries to move on before the loading condition holds.
        introLoadingFragment.onUserIllegallyRequestedNextPageAction = {
            onUserIllegallyRequestedNextPage(
                getString(R.string.hint_loading_app_state),
            )
        }
        // Lets the user past the loading slide only once the status check has stored a value.
        introLoadingFragment.isPolicyConditionFulfilled = {
            isUnusedAppRestrictionsEnabled != null
        }
        addSlide(introLoadingFragment)
    }

    /**
     * The blocking future.get() runs on the IO dispatcher so the main thread is not blocked. The
     * rest runs back in lifecycleScope, so the callback runs on the main thread and is skipped if
     * the activity is destroyed first.
     */
    private fun checkUnusedAppRestrictionsEnabled(callback: (Boolean?) -> Unit) {
        lifecycleScope.launch {
            val status =
                withContext(Dispatchers.IO) {
                    val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(applicationContext)
                    // Waits for the status code that PackageManagerCompat reports.
                    future.get()
                }
            // Only the API 30 backport, API 30 and API 31 states count as enabled; errors, unavailable and disabled do not
            isUnusedAppRestrictionsEnabled =
                when (status) {
                    UnusedAppRestrictionsConstants.ERROR,
                    UnusedAppRestrictionsConstants.FEATURE_NOT_AVAILABLE,
                    UnusedAppRestrictionsConstants.DISABLED,
                    -> false

                    UnusedAppRestrictionsConstants.API_30_BACKPORT,
                    UnusedAppRestrictionsConstants.API_30,
                    UnusedAppRestrictionsConstants.API_31,
                    -> true

                    else -> false
                }

            // Always receives a non-null value here, because the when above covers every status
            // code with a Boolean.
            callback(isUnusedAppRestrictionsEnabled)
        }
    }

    /**
     * Locks every way to move between slides until setupIntroSlides unlocks the buttons again.
     */
    private fun setup() {
        showStatusBar(false)
        setSwipeLock(true)
        setButtonsEnabled(false)
        setSystemBackButtonLocked(true)
        setSkipButtonEnabled(false)
        setNextArrowColor(getColor(R.color.md_theme_secondaryContainer))
    }

    /**
     * Slides are added in a fixed order: update, notifications, fine location, background
     * location, activity recognition, battery optimization, autostart, unused restrictions. Each
     * slide is added only when its item is still missing.
     */
    private fun setupIntroSlides() {
        // Check if the app is updated
        if (!isAppUpdated) {
            slideCounter++
            val introPermissionFragment =
                IntroPermissionFragment.newInstance(
                    getString(R.string.hint_update),
                    getString(R.string.hint_store_update),
                    R.drawable.ic_update,
                    titleColorRes = R.color.md_theme_onSurface,
                    descriptionColorRes = R.color.md_theme_onSurface,
                    backgroundDrawable = R.drawable.background_gradient,
                )
            // The Play Store app's market URI is tried first; if no activity can handle it, the
            // web store page opens instead.
            introPermissionFragment.onButtonAction = {
                val appPackageName = AppHelper.getPackage(this)
                try {
                    val intent = IntentHelper.createUrlIntent(this, "market://details?id=$appPackageName")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        IntentHelper.createUrlIntent(
                            this,
                            "https://play.google.com/store/apps/details?id=$appPackageName",
                        ),
                    )
                }
            }
            introPermissionFragment.onUserIllegallyRequestedNextPageAction = {
                onUserIllegallyRequestedNextPage(
                    getString(R.string.hint_store_update),
                )
            }
            introPermissionFragment.buttonText = "${getString(R.string.hint_go_to)} \"Play Store\""
            // Re-reads isAppUpdated, so the user can pass only once the version meets the remote
            // minimum.
            introPermissionFragment.isPolicyConditionFulfilled = {
                isAppUpdated
            }

            addSlide(introPermissionFragment)
        }

        if (requiredPermissionList.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            slideCounter++
            addSlide(
                AppIntroFragment.createInstance(
                    getString(R.string.title_notifications_permission),
                    getString(R.string.description_notifications_permission),
                    R.drawable.ic_circle_notifications,
                    titleColorRes = R.color.md_theme_onSurface,
                    descriptionColorRes = R.color.md_theme_onSurface,
                    backgroundDrawable = R.drawable.background_gradient,
                ),
            )
            // For example, if the app is up to date and only notifications are missing, the
            // loading slide is 1 and this slide is 2, so the request targets slide 2 as required.
            askForPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                slideCounter,
                true,
            )
        }

        if (requiredPermissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            slideCounter++
            addSlide(
                AppIntroFragment.createInstance(
                    getString(R.string.title_location_permission),
                    getString(R.string.description_fine_location_permission),
                    R.drawable.ic_location,
                    titleColorRes = R.color.md_theme_onSurface,
                    descriptionColorRes = R.color.md_theme_onSurface,
                    backgroundDrawable = R.drawable.background_gradient,
                ),
            )
            askForPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                slideCounter,
                true,
            )
        }

        // Placed after the fine location slide, so fine location is requested first.
        if (requiredPermissionList.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            slideCounter++
            addSlide(
                AppIntroFragment.createInstance(
                    getString(R.string.title_background_location_permission),
                    getString(R.string.description_background_location_permission),
                    R.drawable.ic_background_location,
                    titleColorRes = R.color.md_theme_onSurface,
                    descriptionColorRes = R.color.md_theme_onSurface,
                    backgroundDrawable = R.drawable.background_gradient,
                ),
            )
            askForPermissions(
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                slideCounter,
                true,
            )
        }

        if (requiredPermissionList.contains(Manifest.permission.ACTIVITY_RECOGNITION)) {
            slideCounter++
            addSlide(
                AppIntroFragment.createInstance(
                    getString(R.string.title_activity_recognition_permission),
                    getString(R.string.description_activity_recognition_permission),
                    R.drawable.ic_run,
                    titleColorRes = R.color.md_theme_onSurface,
                    descriptionColorRes = R.color.md_theme_onSurface,
                    backgroundDrawable = R.drawable.background_gradient,
                ),
            )
            askForPermissions(
                arrayOf(
                    Manifest.permission.ACTIVITY_RECOGNITION,
                ),
                slideCounter,
                true,
            )
        }

        if (AppHelper.isBatteryOptimizationEnabled(this)) {
            // The Huawei-specific call is attempted first; the slide is shown only if optimization
            // is still on afterwards.
            this.disableBatteryOptimizationHuawei()

            if (AppHelper.isBatteryOptimizationEnabled(this)) {
                slideCounter++
                val introPermissionFragment =
                    IntroPermissionFragment.newInstance(
                        getString(R.string.title_battery_optimization),
                        getString(R.string.description_battery_optimization),
                        R.drawable.ic_battery_unknown,
                        titleColorRes = R.color.md_theme_onSurface,
                        descriptionColorRes = R.color.md_theme_onSurface,
                        backgroundDrawable = R.drawable.background_gradient,
                    )
                introPermissionFragment.onButtonAction = {
                    try {
                        // Low-RAM devices and most other devices get the standard
                        // ignore-battery-optimization intent. A device whose manufacturer is
                        // xiaomi, in any letter case, gets the dedicated battery settings screen
                        // instead.
                        val intent =
                            when {
                                DeviceHelper.isLowRamDevice(this@IntroActivity) -> IntentHelper.createIgnoreBatteryOptimizationIntent()
                                Build.MANUFACTURER.equals("xiaomi", ignoreCase = true) -> {
                                    IntentHelper.createXiaomiBatterySettingsIntent(this, getString(R.string.app_name))
                                }

                                else -> IntentHelper.createIgnoreBatteryOptimizationIntent()
                            }
                        startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(
                            this@IntroActivity,
                            R.string.error_opening_settings,
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
                introPermissionFragment.onUserIllegallyRequestedNextPageAction = {
                    onUserIllegallyRequestedNextPage(
                        String.format(
                            getString(R.string.hint_press_battery_optimization),
                            getString(R.string.action_battery_optimization),
                        ),
                    )
                }
                introPermissionFragment.buttonText = getString(R.string.action_battery_optimization)
                // Checked live, so the user can pass as soon as battery optimization is off.
                introPermissionFragment.isPolicyConditionFulfilled = {
                    !AppHelper.isBatteryOptimizationEnabled(this)
                }

                addSlide(introPermissionFragment)
            }
        }

        // Requires both that the helper reports an autostart screen for this device and that
        // autostart is not enabled.
        if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(this, true) &&
            !isAutoStartEnabled
        ) {
            slideCounter++
            val introPermissionFragment =
                IntroPermissionFragment.newInstance(
                    getString(R.string.title_auto_start),
                    getString(
                        if (DeviceHelper.getDeviceBrand().lowercase().equals("samsung", ignoreCase = true)) {
                            R.string.description_auto_start_samsung
                        } else {
                            R.string.description_auto_start
                        },
                    ),
                    R.drawable.ic_auto_start,
                    titleColorRes = R.color.md_theme_onSurface,
                    descriptionColorRes = R.color.md_theme_onSurface,
                    backgroundDrawable = R.drawable.background_gradient,
                )
            introPermissionFragment.onButtonAction = {
                try {
                    // If opening the autostart screen throws, the app's own settings page opens
                    // instead.
                    AutoStartPermissionHelper.getInstance().getAutoStartPermission(this, open = true, newTask = true)
                } catch (e: Exception) {
                    IntentHelper.openApplicationSettingsIntentAction(this)
                }
            }
            introPermissionFragment.onUserIllegallyRequestedNextPageAction = {
                onUserIllegallyRequestedNextPage(
                    String.format(
                        getString(R.string.hint_press_auto_start),
                        getString(R.string.action_auto_start_settings),
                    ),
                )
            }
            introPermissionFragment.buttonText = getString(R.string.action_auto_start_settings)
            introPermissionFragment.isPolicyConditionFulfilled = {
                isAutoStartEnabled
            }

            addSlide(introPermissionFragment)
        }

        // if auto revoke permissions is enabled, App will lose resources if app is not used for several months (lets ask user for permission to disable this)
        if (isUnusedAppRestrictionsEnabled == true) {
            // Only true counts here; false or null adds no slide.
            slideCounter++
            val introPermissionFragment =
                IntroPermissionFragment.newInstance(
                    getString(R.string.title_app_permissions_pause),
                    getString(R.string.description_app_permissions_pause),
                    R.drawable.ic_pause_permissions,
                    titleColorRes = R.color.md_theme_onSurface,
                    descriptionColorRes = R.color.md_theme_onSurface,
                    backgroundDrawable = R.drawable.background_gradient,
                )
            // Progress stays visible until the launcher's result handler either leaves the intro
            // or hides it.
            introPermissionFragment.onButtonAction = {
                val intent = IntentCompat.createManageUnusedAppRestrictionsIntent(this@IntroActivity, packageName)
                intentActivityResultLauncher.launch(intent)
                introPermissionFragment.showProgress()
            }
            introPermissionFragment.onUserIllegallyRequestedNextPageAction = {
                onUserIllegallyRequestedNextPage(
                    getString(R.string.description_app_permissions_pause),
                )
            }
            introPermissionFragment.buttonText = getString(R.string.title_app_permissions_pause)
            // Passes only after a recheck has stored false.
            introPermissionFragment.isPolicyConditionFulfilled = { isUnusedAppRestrictionsEnabled == false }

            addSlide(introPermissionFragment)
        }

        // All slides are in place now, so the buttons come back while swiping stays locked and the
        // loading slide advances to the next one.
        setButtonsEnabled(true)
        setSwipeLock(true)
        goToNextSlide(false)
    }

    /**
     * Shows the hint of whichever slide blocked moving forward.
     */
    private fun onUserIllegallyRequestedNextPage(message: String) {
        Toast.makeText(
            this@IntroActivity,
            message,
            Toast.LENGTH_LONG,
        ).show()
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // The intro is finished before MainActivity starts, so going back from MainActivity does
        // not return here.
        finish()
        startActivity(intent)
    }

    private fun showFatalErrorPermissions() {
        val toast =
            Toast.makeText(
                this,
                "Erro fatal - A aplicação irá ser restaurada para o estado inicial",
                Toast.LENGTH_LONG,
            )
        // The data-clearing callback exists only from API 30; on older versions only the toast
        // appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            toast.addCallback(
                object : Toast.Callback() {
                    // Clearing user data runs only after the toast has been hidden, so the message
                    // stays readable. ActivityManager.clearApplicationUserData also stops the app.
                    override fun onToastHidden() {
                        super.onToastHidden()
                        (getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.clearApplicationUserData()
                    }
                },
            )
        }
        toast.show()
    }
}
