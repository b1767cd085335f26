/*
 * Provides shared navigation actions: launching another installed app and popping fragment back
 * stacks of an activity or a fragment's children. The context is supplied once through setup as a
 * function, and navigateToApp calls that function each time it runs. Each back-stack method comes
 * in an exclusive and an inclusive form.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ixravia.appbase.base.EnumValueBase

public abstract class NavigationHelperBase {
    /**
     * This is lateinit, so calling navigateToApp before setup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var getContext: () -> Context
    protected var logHelper: LogHelper = LogHelper.getInstance()

    fun setup(context: () -> Context) {
        this.getContext = context
    }

    public enum class NavigationMode(val value: Int) : EnumValueBase {
        Replace(1),
        Add(2),
        Dialog(3)
    }


    fun navigateToApp(packageName: String) {
        val pm = getContext().packageManager

        try {
            // A package without a launch intent is raised as NameNotFoundException, so it ends in
            // the same logged catch instead of escaping.
            val intent : Intent = pm.getLaunchIntentForPackage(packageName) ?: throw PackageManager.NameNotFoundException();
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            getContext().startActivity(intent)
        } catch (e: PackageManager.NameNotFoundException) {
            logHelper.error(TAG,"Error when trying to navigate to main activity", e)
        }
    }

    fun navigateBackTo(appCompatActivity: AppCompatActivity, fragmentTag: String) {
        // Flag 0 pops every entry above the one tagged fragmentTag and leaves that entry on top.
        appCompatActivity.supportFragmentManager.popBackStack(fragmentTag, 0)
    }

    fun navigateBackToChild(fragment: Fragment, fragmentTag: String?) {
        // A null tag pops only the topmost entry of the child stack.
        fragment.childFragmentManager.popBackStack(fragmentTag, 0)
    }

    fun navigateBackToInclusive(appCompatActivity: AppCompatActivity, fragmentTag: String) {
        // The inclusive flag also pops the named entry itself, not just those above it.
        appCompatActivity.supportFragmentManager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun navigateBackToChildInclusive(fragment: Fragment, fragmentTag: String?) {
        fragment.childFragmentManager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    companion object {
        private const val TAG = "NavigationHelperBase"
    }
}
