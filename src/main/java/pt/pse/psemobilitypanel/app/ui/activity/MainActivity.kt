package pt.pse.psemobilitypanel.app.ui.activity

import android.view.View

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixravia.appbase.helper.BusHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.action.GetSessionAction
import pt.pse.psemobilitypanel.app.business.event.OnSessionEvent
import pt.pse.psemobilitypanel.app.ui.activity.generated.MainActivityGenerated

class MainActivity : MainActivityGenerated() {

    private var getSessionAction: GetSessionAction? = null
    private var isSessionAnswered = false

    lateinit var bottomNavigation: BottomNavigationView
    lateinit var loadingAnimationViewContainer: View

    override fun setup() {
        bottomNavigation = findViewById(R.id.bottomNavigation)
        loadingAnimationViewContainer = findViewById(R.id.progress_view)
    }

    override fun onResume() {
        super.onResume()

        // Registered here and unregistered in onPause, so session events reach this activity only
        // while it is in the foreground.
        BusHelper.register(this)

        // The null check runs the session request and the listener setup once per activity
        // instance, or again while no answer has come; later resumes only re-register on the bus.
        if (getSessionAction == null) {
            val action = GetSessionAction()
            getSessionAction = action
            BusHelper.post(action)

            bottomNavigation.setOnItemSelectedListener { item ->
                if (item.itemId == R.id.menu_entry_home) {
                    navigationHelper.navigateToHomeFragment(this@MainActivity)
                    loadingAnimationViewContainer.visibility = View.GONE
                } else {
                    navigationHelper.navigateToMapFragment(this@MainActivity)
                    loadingAnimationViewContainer.visibility = View.GONE
                }

                // Returning true lets the tapped item be shown as selected.
                true
            }

            // Reselecting the current tab does not navigate again; it only hides the loading view.
            bottomNavigation.setOnItemReselectedListener {
                loadingAnimationViewContainer.visibility = View.GONE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        BusHelper.unregister(this)
        // An answer that comes while paused is missed, so an unanswered request is made again on
        // the next resume.
        if (!isSessionAnswered) getSessionAction = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionEvent(event: OnSessionEvent) {
        // Only the response to the request posted in onResume is handled; session events for any
        // other action are ignored.
        if (event.action == getSessionAction) {
            isSessionAnswered = true
            // Falls back to the login screen when there is no session or the terms screen could not be shown
            event.session?.let {
                navigationHelper.navigateToTermsAndConditionsFragment(this)
            } ?: navigationHelper.navigateToLoginFragment(this)
        }
    }
}
