/*
 * Provides, for each of the login, terms-and-conditions, home and map fragments, a pair of
 * navigation methods that build a fresh instance through newInstance and hand it to FragmentHelper
 * or DialogHelper according to a NavigationMode. The AppCompatActivity overloads place the
 * fragment in the activity's container by replace or add, or show it as a dialog. The Fragment
 * overloads use the child-fragment calls on the given root fragment and have no dialog branch. No
 * state is kept between calls, and each method returns the instance it placed.
 */
package pt.pse.psemobilitypanel.app.helper.generated

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ixravia.appbase.helper.DialogHelper
import com.ixravia.appbase.helper.FragmentHelper
import com.ixravia.appbase.helper.NavigationHelperBase
import com.ixravia.appbase.helper.NavigationHelperBase.NavigationMode
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.ui.fragment.HomeFragment
import pt.pse.psemobilitypanel.app.ui.fragment.LoginFragment
import pt.pse.psemobilitypanel.app.ui.fragment.MapFragment
import pt.pse.psemobilitypanel.app.ui.fragment.TermsAndConditionsFragment

/**
 * Abstract and derived from NavigationHelperBase, so it is used through a subclass that inherits
 * these navigation methods.
 */
abstract class NavigationHelperGenerated : NavigationHelperBase() {

    /**
     * Activity-level navigation to the login screen; with no arguments beyond the activity it
     * replaces the content of R.id.fragment_container with no custom animations.
     */
    fun navigateToLoginFragment(
        activity: AppCompatActivity,
        navMode:NavigationMode = NavigationMode.Replace,
        fragmentContainerResId: Int? = R.id.fragment_container,
        enterAnimation: Int? = null,
        exitAnimation: Int? = null): LoginFragment {

        // A new instance is made on every call, so navigating twice places two separate
        // LoginFragment objects.
        val fragment = LoginFragment.newInstance()

        // The chosen mode decides which helper receives the fragment; any mode without a branch
        // here throws a RuntimeException before anything is placed.
        when(navMode) {
            // An explicit null container id falls back to R.id.fragment_container through the
            // elvis operator, so passing null and omitting the argument end the same way. The
            // simple class name is passed as the tag.
            NavigationMode.Replace -> FragmentHelper.getInstance().replaceFragment(activity, fragmentContainerResId ?: R.id.fragment_container, fragment, "LoginFragment", enterAnimation, exitAnimation)
            // Add mode uses the same container fallback and tag as Replace but calls addFragment
            // instead of replaceFragment.
            NavigationMode.Add -> FragmentHelper.getInstance().addFragment(activity, fragmentContainerResId ?: R.id.fragment_container, fragment, "LoginFragment", enterAnimation, exitAnimation)
            // Dialog mode ignores the container id and both animation arguments; only the
            // activity, the fragment and the tag reach DialogHelper.
            NavigationMode.Dialog -> DialogHelper.showDialogFragment(activity, fragment as DialogFragment, "LoginFragment")
            else -> throw RuntimeException("Unknown navigate type")
        }

        // Returns the same object that was given to the helper, so the caller gets the instance
        // that was placed or shown.
        return fragment

    }

    /**
     * Fragment-level overload: the transaction goes through the root fragment's child helpers
     * rather than the activity's.
     */
    fun navigateToLoginFragment(
        rootFragment: Fragment,
        navMode: NavigationMode = NavigationMode.Replace,
        fragmentContainerResId: Int? = R.id.fragment_container,
        enterAnimation: Int? = null,
        exitAnimation: Int? = null): LoginFragment {

        val fragment = LoginFragment.newInstance()

        // Only Replace and Add are handled here, so NavigationMode.Dialog reaches the else branch
        // and throws a RuntimeException.
        when(navMode) {
            NavigationMode.Replace -> FragmentHelper.getInstance().replaceChildFragment(rootFragment, fragmentContainerResId ?: R.id.fragment_container, fragment, "LoginFragment", enterAnimation, exitAnimation)
            NavigationMode.Add -> FragmentHelper.getInstance().addChildFragment(rootFragment, fragmentContainerResId ?: R.id.fragment_container, fragment, "LoginFragment", enterAnimation, exitAnimation)
            else -> throw RuntimeException("Unknown navigate type")
        }

        return fragment

    }

    /**
     * Same flow as the login activity overload, with "TermsAndConditionsFragment" as the tag.
     */
    fun navigateToTermsAndConditionsFragment(
        activity: AppCompatActivity,
        navMode:NavigationMode = NavigationMode.Replace,
        fragmentContainerResId: Int? = R.id.fragment_container,
        enterAnimation: Int? = null,
        exitAnimation: Int? = null): TermsAndConditionsFragment {

        val fragment = TermsAndConditionsFragment.newInstance()

        when(navMode) {
            NavigationMode.Replace -> FragmentHelper.getInstance().replaceFragment(activity, fragmentContainerResId ?: R.id.fragment_container, fragment, "TermsAndConditionsFragment", enterAnimation, exitAnimation)
            NavigationMode.Add -> FragmentHelper.getInstance().addFragment(activity, fragmentContainerResId ?: R.id.fragment_container, fragment, "TermsAndConditionsFragment", enterAnimation, exitAnimation)
            NavigationMode.Dialog -> DialogHelper.showDialogFragment(activity, fragment as DialogFragment, "TermsAndConditionsFragment")
            else -> throw RuntimeException("Unknown navigate type")
        }

        return fragment

    }

    /**
     * Child-fragment variant for terms and conditions; a Dialog mode throws, as in every
     * root-fragment overload.
     */
    fun navigateToTermsAndConditionsFragment(
        rootFragment: Fragment,
        navMode: NavigationMode = NavigationMode.Replace,
        fragmentContainerResId: Int? = R.id.fragment_container,
        enterAnimation: Int? = null,
        exitAnimation: Int? = null): TermsAndConditionsFragment {

        val fragment = TermsAndConditionsFragment.newInstance()

        when(navMode) {
            NavigationMode.Replace -> FragmentHelper.getInstance().replaceChildFragment(rootFragment, fragmentContainerResId ?: R.id.fragment_container, fragment, "TermsAndConditionsFragment", enterAnimation, exitAnimation)
            NavigationMode.Add -> FragmentHelper.getInstance().addChildFragment(rootFragment, fragmentContainerResId ?: R.id.fragment_container, fragment, "TermsAndConditionsFragment", enterAnimation, exitAnimation)
            else -> throw RuntimeException("Unknown navigate type")
        }

        return fragment

    }

    /**
     * Activity overload for the home screen; for example, navigateToHomeFragment(activity,
     * fragmentContainerResId = null) replaces R.id.fragment_container and tags the fragment
     * "HomeFragment".
     */
    fun navigateToHomeFragment(
        activity: AppCompatActivity,
        navMode:NavigationMode = NavigationMode.Replace,
        fragmentContainerResId: Int? = R.id.fragment_container,
        enterAnimation: Int? = null,
        exitAnimation: Int? = null): HomeFragment {

        val fragment = HomeFragment.newInstance()

        when(navMode) {
            NavigationMode.Replace -> FragmentHelper.getInstance().replaceFragment(activity, fragmentContainerResId ?: R.id.fragment_container, fragment, "HomeFragment", enterAnimation, exitAnimation)
            NavigationMode.Add -> FragmentHelper.getInstance().addFragment(activity, fragmentContainerResId ?: R.id.fragment_container, fragment, "HomeFragment", enterAnimation, exitAnimation)
            NavigationMode.Dialog -> DialogHelper.showDialogFragment(activity, fragment as DialogFragment, "HomeFragment")
            else -> throw RuntimeException("Unknown navigate type")
        }

        return fragment

    }

    /**
     * Child-fragment variant for the home screen; the default container id is still
     * R.id.fragment_container, which is resolved inside whatever the helper uses for the root
     * fragment.
     */
    fun navigateToHomeFragment(
        rootFragment: Fragment,
        navMode: NavigationMode = NavigationMode.Replace,
        fragmentContainerResId: Int? = R.id.fragment_container,
        enterAnimation: Int? = null,
        exitAnimation: Int? = null): HomeFragment {

        val fragment = HomeFragment.newInstance()

        when(navMode) {
            NavigationMode.Replace -> FragmentHelper.getInstance().replaceChildFragment(rootFragment, fragmentContainerResId ?: R.id.fragment_container, fragment, "HomeFragment", enterAnimation, exitAnimation)
            NavigationMode.Add -> FragmentHelper.getInstance().addChildFragment(rootFragment, fragmentContainerResId ?: R.id.fragment_container, fragment, "HomeFragment", enterAnimation, exitAnimation)
            else -> throw RuntimeException("Unknown navigate type")
        }

        return fragment

    }

    /**
     * Activity overload for the map screen, using "MapFragment" as the tag in all three handled
     * modes.
     */
    fun navigateToMapFragment(
        activity: AppCompatActivity,
        navMode:NavigationMode = NavigationMode.Replace,
        fragmentContainerResId: Int? = R.id.fragment_container,
        enterAnimation: Int? = null,
        exitAnimation: Int? = null): MapFragment {

        val fragment = MapFragment.newInstance()

        when(navMode) {
            NavigationMode.Replace -> FragmentHelper.getInstance().replaceFragment(activity, fragmentContainerResId ?: R.id.fragment_container, fragment, "MapFragment", enterAnimation, exitAnimation)
            NavigationMode.Add -> FragmentHelper.getInstance().addFragment(activity, fragmentContainerResId ?: R.id.fragment_container, fragment, "MapFragment", enterAnimation, exitAnimation)
            NavigationMode.Dialog -> DialogHelper.showDialogFragment(activity, fragment as DialogFragment, "MapFragment")
            else -> throw RuntimeException("Unknown navigate type")
        }

        return fragment

    }

    /**
     * Child-fragment variant for the map screen, with the same Replace default and null-container
     * fallback as the other root-fragment overloads.
     */
    fun navigateToMapFragment(
        rootFragment: Fragment,
        navMode: NavigationMode = NavigationMode.Replace,
        fragmentContainerResId: Int? = R.id.fragment_container,
        enterAnimation: Int? = null,
        exitAnimation: Int? = null): MapFragment {

        val fragment = MapFragment.newInstance()

        when(navMode) {
            // Add mode passes the enter and exit animation ids through unchanged, including null
            // when none are given.
            NavigationMode.Replace -> FragmentHelper.getInstance().replaceChildFragment(rootFragment, fragmentContainerResId ?: R.id.fragment_container, fragment, "MapFragment", enterAnimation, exitAnimation)
            NavigationMode.Add -> FragmentHelper.getInstance().addChildFragment(rootFragment, fragmentContainerResId ?: R.id.fragment_container, fragment, "MapFragment", enterAnimation, exitAnimation)
            else -> throw RuntimeException("Unknown navigate type")
        }

        // Returns the MapFragment instance that was handed to the helper.
        return fragment

    }

}
