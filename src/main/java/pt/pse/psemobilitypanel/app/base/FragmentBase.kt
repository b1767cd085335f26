/*
 * Shared base for fragments hosted by MainActivity. It exposes that activity's bottom navigation
 * and loading overlay, and handles error events by reading the HTTP code of an ApiResponseWrapper
 * payload. On a 401 it hides both views, empties the back stack, opens login and stops the
 * foreground service.
 */
package pt.pse.psemobilitypanel.app.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.base.CommonFragmentBase
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import java.net.HttpURLConnection
import pt.pse.psemobilitypanel.app.business.service.MobilityForegroundService
import pt.pse.psemobilitypanel.app.helper.NavigationHelper
import pt.pse.psemobilitypanel.app.ui.activity.MainActivity

abstract class FragmentBase : CommonFragmentBase() {

    override fun getMainLayoutRes(): Int = 0

    protected val navigationHelper: NavigationHelper = NavigationHelper.getInstance()

    /**
     * Throws ClassCastException if the host is any other activity, and the view helpers below
     * depend on this cast.
     */
    protected fun getMainActivity(): MainActivity {
        return appCompatActivity as MainActivity
    }

    val loadingAnimationViewContainer: View
        get() = getMainActivity().loadingAnimationViewContainer

    protected fun getBottomNavigationView(): BottomNavigationView {
        return getMainActivity().bottomNavigation
    }

    override fun setup(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            super.onSaveInstanceState(savedInstanceState)
        }
    }

    override fun handleOnErrorEvent(event: OnErrorEvent) {
        // Null or non-ApiResponseWrapper data is ignored, as is any code other than 401.
        val wrapper = event.data as? ApiResponseWrapper ?: return
        when (wrapper.httpCode) {
            // Unauthorized: clear the UI and send the user back to login
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                getBottomNavigationView().visibility = View.GONE
                loadingAnimationViewContainer.visibility = View.GONE
                // A null name with the inclusive flag pops every entry, so Back cannot return to
                // earlier screens.
                appCompatActivity.supportFragmentManager.popBackStack(
                    null, FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                navigationHelper.navigateToLoginFragment(appCompatActivity)
                MobilityForegroundService.stopService(requireContext())
            }
        }
    }
}
