/*
 * In this single-activity base, a back press goes to the topmost fragment while the back stack
 * holds more than one entry. Otherwise the press finishes the activity.
 */
package com.ixravia.appbase.base

import com.ixravia.appbase.helper.FragmentHelper

abstract class CommonSingleActivityBase : CommonActivityBase() {

    protected var fragmentHelper: FragmentHelper = FragmentHelper.getInstance()

    companion object {
        private const val TAG: String = "CommonSingleActivityBase"
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            notifyFragments()
        } else {
            finish()
        }
    }

    private fun notifyFragments() {
        // last() throws on an empty list, and a top fragment of any other type ignores the press.
        val lastFragment = supportFragmentManager.fragments.last()
        when (lastFragment) {
            is CommonFragmentBase -> lastFragment.onBackPressed()
            is CommonDialogFragmentBase -> lastFragment.onBackPressed()
            is CommonBottomSheetDialogFragmentBase -> lastFragment.onBackPressed()
        }
    }

}
