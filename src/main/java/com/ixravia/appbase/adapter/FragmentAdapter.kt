/*
 * Supplies ViewPager pages as fragments, keeping each page's fragment in the FragmentManager and
 * only attaching or detaching it as the pager asks. Calls to instantiateItem and destroyItem
 * between startUpdate and finishUpdate share one lazily begun transaction, which finishUpdate
 * commits and runs at once. Each fragment is tagged from the container id and the item id, so a
 * later instantiateItem finds a detached fragment and reattaches it instead of calling getItem
 * again. setPrimaryItem moves menu visibility and the user-visible hint to the selected page.
 */
package com.ixravia.appbase.adapter

import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import com.ixravia.appbase.helper.DebugHelper

/**
 * Implementation of [PagerAdapter] representing
 * each page as a [Fragment].
 *
 * Use this with [androidx.viewpager.widget.ViewPager]
 *
 */
abstract class FragmentAdapter(private val mFragmentManager: FragmentManager) : PagerAdapter() {
    /**
     * The page currently shown as selected; the only fragment whose menu visibility and
     * user-visible hint this adapter turns on.
     */
    private var mCurrentPrimaryItem: Fragment? = null
    /**
     * One transaction is shared by every attach, add and detach step of an update pass; it is null
     * between passes.
     */
    private var mFragmentTransaction: FragmentTransaction? = null

    /**
     * Called only when no fragment with this position's tag is in the manager, so it should return
     * a new fragment.
     */
    abstract fun getItem(position: Int): Fragment

    override fun startUpdate(container: ViewGroup) {
        // The container id is both the parent for add() and part of every fragment tag, so a pager
        // without one cannot host pages.
        if (container.id == View.NO_ID) {
            throw IllegalStateException("ViewPager with adapter $this requires a view id")
        }
    }

    /**
     * Identifier for a particular item in the family.
     *
     * @param position The position of the item to return a stable id for ([0, [PagerAdapter.getCount] - 1])
     * @return The stable identifier
     */
    fun getItemId(position: Int): Long {
        // Tags are built from this value, so the fragment found for a position is the one first
        // created at that position.
        return position.toLong()
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction()
        }

        val itemId = getItemId(position)

        val name = makeFragmentName(viewGroup.id, itemId)
        // Example: container id 7 and position 2 give the tag android:switcher:7:2.
        var fragment = mFragmentManager.findFragmentByTag(name)
        if (fragment != null) {
            if (DebugHelper.isDebuggable(viewGroup.context))
                Log.v(TAG, "Attaching item #$itemId: f=$fragment")
            mFragmentTransaction!!.attach(fragment)
        } else {
            fragment = getItem(position)
            if (DebugHelper.isDebuggable(viewGroup.context))
                Log.v(TAG, "Adding item #$itemId: f=$fragment")

            mFragmentTransaction!!.add(viewGroup.id, fragment, makeFragmentName(viewGroup.id, itemId))
        }
        // Pages other than the selected one start hidden, so their menus and visibility hint stay
        // off until setPrimaryItem picks them.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false)
            fragment.userVisibleHint = false
        }

        return fragment
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, `object`: Any) {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction()
        }
        if (DebugHelper.isDebuggable(viewGroup.context))
            Log.v(TAG, "Detaching item #" + getItemId(position) + ": f=" + `object` + " v=" + (`object` as Fragment).view)
        // Detach rather than remove: the fragment stays in the manager under its tag, ready to be
        // reattached.
        mFragmentTransaction!!.detach(`object` as Fragment)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        if (fragment !== mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem!!.setMenuVisibility(false)
                mCurrentPrimaryItem!!.userVisibleHint = false
            }
            fragment.setMenuVisibility(true)
            fragment.userVisibleHint = true
            mCurrentPrimaryItem = fragment
        }
    }

    public override fun finishUpdate(container: ViewGroup) {
        if (mFragmentTransaction != null) {
            // commitAllowingStateLoss does not throw if state was already saved;
            // executePendingTransactions then applies the changes now, so fragment views exist
            // before isViewFromObject is asked.
            mFragmentTransaction!!.commitAllowingStateLoss()
            mFragmentTransaction = null
            mFragmentManager.executePendingTransactions()
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return (`object` as Fragment).view === view
    }

    override fun saveState(): Parcelable? {
        // The adapter keeps no state of its own; fragments it added are found again by their tags.
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // Do nothing.
    }

    companion object {
        private const val TAG = "FragmentAdapter"

        private fun makeFragmentName(viewId: Int, id: Long): String {
            return "android:switcher:$viewId:$id"
        }
    }
}
