/*
 * A fragment base with the same lifecycle pattern as the bottom-sheet base. The subclass supplies
 * its layout and setup, and mIsStateSaved records whether a saved-state bundle arrived. Error
 * events passed to onEventMainThread are forwarded to the subclass through handleOnErrorEvent.
 */
package com.ixravia.appbase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.LogHelper
import com.ixravia.appbase.listener.OnFragmentBackPressed

abstract class CommonFragmentBase : Fragment(), OnFragmentBackPressed {

    // ---- Variables ---- //

    // Static

    companion object {
        private const val TAG: String = "CommonFragmentBase"
    }

    // Public

    var logHelper = LogHelper.getInstance()
        /**
         * Any caller can read the helper, but only this class and its subclasses can replace it.
         */
        protected set

    // Protected

    protected var mIsStateSaved: Boolean = false
        set(value) {
            field = value
        }

    /**
     * The cast fails when the fragment is detached, because activity is then null, or when its
     * host is not an AppCompatActivity.
     */
    protected val appCompatActivity: AppCompatActivity
        get() = activity as AppCompatActivity

    // ---- Class Methods ---- //

    // Public methods

    abstract fun handleOnErrorEvent(event: OnErrorEvent)

    // Protected methods

    protected abstract fun setup(savedInstanceState: Bundle?)
    protected abstract fun getMainLayoutRes(): Int

    // ---- Inherited Methods ---- //

    // Public methods

    fun onEventMainThread(event: OnErrorEvent) {
        handleOnErrorEvent(event)
    }

    override fun onBackPressed() {
        // Pops the top entry of the activity's back stack, whatever fragment that entry belongs
        // to.
        appCompatActivity.supportFragmentManager.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsStateSaved = savedInstanceState != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getMainLayoutRes(), container, false)
        mIsStateSaved = savedInstanceState != null
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Edit-mode previews skip setup, so subclass setup code only runs on a device.
        if (!view.isInEditMode) {
            setup(savedInstanceState)
        }
    }

}
