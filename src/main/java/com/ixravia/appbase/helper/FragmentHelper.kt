/*
 * Wraps FragmentManager transactions, either for an activity or for a parent fragment's child
 * manager. Add and replace calls go through one of two private builders, which apply the optional
 * animations and push the transaction onto the back stack under the fragment's tag before it is
 * committed. Because each back-stack entry is named with the same tag as its fragment, the lookup
 * methods can map an entry back to its fragment with findFragmentByTag. A single shared instance
 * is exposed through the companion.
 */
package com.ixravia.appbase.helper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class FragmentHelper private constructor() {

    companion object {
        private const val TAG = "FragmentHelper"
        /**
         * Created when the companion is first loaded; getInstance and the JvmName getter both
         * return this object.
         */
        @get:JvmName("instance") var instance = FragmentHelper()
        fun getInstance() = instance
    }

    private var logHelper = LogHelper.getInstance()

    fun replaceFragment(appCompatActivity: AppCompatActivity, containerLayout: Int, fragment: Fragment, fragmentTag: String?,
                        animEnterResx: Int?, animExitResx: Int?) {

        getActiveFragment(appCompatActivity)

        // Only NullPointerException is caught and logged here; any other failure from building or
        // committing the transaction propagates to the caller.
        try {
            getFragmentTransaction(appCompatActivity, fragmentTag, animEnterResx, animExitResx).
                    replace(containerLayout, fragment, fragmentTag).
                    commit()
        } catch (ex: NullPointerException) {
            // The log tag falls back to a fixed text when no fragment tag was given.
            val tag = fragmentTag ?: "No fragment tag available"
            logHelper.error(tag, "ApiError replacing fragment", ex)
        }
    }

    /**
     * Unlike replaceFragment, errors here are not caught.
     */
    fun addFragment(appCompatActivity: AppCompatActivity, containerLayout: Int, fragment: Fragment, fragmentTag: String?,
                    animEnterResx: Int?, animExitResx: Int?) {
        getFragmentTransaction(appCompatActivity, fragmentTag, animEnterResx, animExitResx).
                add(containerLayout, fragment, fragmentTag).
                commit()
    }

    fun addChildFragment(rootFragment: Fragment, containerLayout: Int, fragment: Fragment, fragmentTag: String?,
                    animEnterResx: Int?, animExitResx: Int?) {
        // Uses the parent's childFragmentManager, so the back-stack entry belongs to rootFragment
        // and not to the activity.
        getChildFragmentTransaction(rootFragment, fragmentTag, animEnterResx, animExitResx).
                add(containerLayout, fragment, fragmentTag).
                commit()
    }

    fun replaceChildFragment(rootFragment: Fragment, containerLayout: Int, fragment: Fragment, fragmentTag: String?,
                    animEnterResx: Int?, animExitResx: Int?) {
        getChildFragmentTransaction(rootFragment, fragmentTag, animEnterResx, animExitResx).
                replace(containerLayout, fragment, fragmentTag).
                commit()
    }

    fun removeFragment(appCompatActivity: AppCompatActivity, fragment: Fragment,
                        animEnterResx: Int?, animExitResx: Int?) {
        val fragmentManager = appCompatActivity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        if (animEnterResx != null && animExitResx != null) {
            // The two-argument form sets only the enter and exit animations, with no pop
            // animations.
            transaction.setCustomAnimations(animEnterResx, animExitResx)
        }

        // The remove is committed first and the pop is queued after it. Both run asynchronously.
        // Only the fragment's own entry (named by its tag) is popped, never another's.
        transaction.remove(fragment) //Remove fragment
                .commit()

        val count = fragmentManager.backStackEntryCount
        // The count check avoids reading an entry from an empty stack. For example, with entries
        // [A, B], removing the fragment tagged B pops B's entry, while removing A leaves the stack
        // unchanged.
        if (count > 0 && fragmentManager.getBackStackEntryAt(count - 1).name == fragment.tag) fragmentManager.popBackStack()

    }

    private fun getFragmentTransaction(appCompatActivity: AppCompatActivity, fragmentTag: String?,
                                animEnterResx: Int?, animExitResx: Int?):FragmentTransaction{
        val fragmentManager = appCompatActivity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (animEnterResx != null && animExitResx != null) {
                // The slots are enter, exit, popEnter and popExit, so the exit animation plays
                // only when this entry is popped. Moving forward has no exit animation, and no
                // animation is set unless both IDs are given.
                transaction.setCustomAnimations(animEnterResx, 0, 0, animExitResx)
        }
        // A null tag gives an unnamed entry, and the lookup methods then find no fragment for it.
        transaction.addToBackStack(fragmentTag)
        return transaction
    }

    private fun getChildFragmentTransaction(fragment: Fragment, fragmentTag: String?,
                                       animEnterResx: Int?, animExitResx: Int?): FragmentTransaction{
        val fragmentManager = fragment.childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (animEnterResx != null && animExitResx != null) {
            transaction.setCustomAnimations(animEnterResx, 0, 0, animExitResx)
        }
        transaction.addToBackStack(fragmentTag)
        return transaction

    }

    fun getActiveFragment(appCompatActivity: AppCompatActivity): Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager
        if(fragmentManager.backStackEntryCount==0) {
            return null
        }
        val backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1)
        // Returns null if the top entry's name matches no fragment tag.
        return fragmentManager.findFragmentByTag(backEntry.name)
    }

    fun getFragmentByTag(appCompatActivity: AppCompatActivity, TAG: String): Fragment?{
        val fragmentManager = appCompatActivity.supportFragmentManager
        // Returns null whenever the back stack is empty, even if a fragment with this tag is
        // attached.
        return if(fragmentManager.backStackEntryCount==0) {
            null
        }else {
            fragmentManager.findFragmentByTag(TAG)
        }
    }

    fun getBackStackEntry(appCompatActivity: AppCompatActivity, entryAt: Int): Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager
        // entryAt must lie in 0 until backStackEntryCount; the lookup does not check this range.
        val backEntry = fragmentManager.getBackStackEntryAt(entryAt)
        return fragmentManager.findFragmentByTag(backEntry.name)
    }

    fun getLastBackStackEntry(appCompatActivity: AppCompatActivity): Fragment? {
        val fragmentManager = appCompatActivity.supportFragmentManager
        // An empty back stack has no last entry.
        if (fragmentManager.backStackEntryCount == 0) return null
        // The last entry, at index count - 1, is the most recent transaction.
        val backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1)
        return fragmentManager.findFragmentByTag(backEntry.name)
    }

}
