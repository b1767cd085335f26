/*
 * A bottom-sheet dialog fragment that inflates the subclass layout and runs the subclass setup
 * once the view exists. It also exposes the sheet container and its BottomSheetBehavior. Back
 * presses pop the host activity's fragment back stack. That needs the host to be an
 * AppCompatActivity, because the cast in appCompatActivity fails otherwise.
 */
package com.ixravia.appbase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixravia.appbase.helper.LogHelper
import com.ixravia.appbase.listener.OnFragmentBackPressed

abstract class CommonBottomSheetDialogFragmentBase : BottomSheetDialogFragment(), OnFragmentBackPressed {

    // ---- Variables ---- //

    // Static

    companion object {
        private const val TAG: String = "CommonBottomSheetDialogFragmentBase"
    }

    // Protected

    protected var logHelper = LogHelper.getInstance()

    protected val appCompatActivity: AppCompatActivity
        get() = activity as AppCompatActivity

    protected val bottomSheetView : FrameLayout?
        get() {
            // Looks up the Material bottom-sheet container inside the dialog. The result is null
            // when there is no dialog yet or the view is not found.
            val bottomSheetView: FrameLayout? = dialog?.findViewById(R.id.design_bottom_sheet)
            return if (bottomSheetView is FrameLayout) bottomSheetView else null
        }

    protected val bottomSheetBehavior : BottomSheetBehavior<View>?
        get() = bottomSheetView?.let { BottomSheetBehavior.from<View>(it) }

    // Private

    private var mIsStateSaved: Boolean = false

    // ---- Class Methods ---- //

    // Protected methods

    protected abstract fun setup(savedInstanceState: Bundle?)
    protected abstract fun getMainLayoutRes(): Int

    // ---- Inherited Methods ---- //

    // Public methods

    override fun onBackPressed() {
        appCompatActivity.supportFragmentManager.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Records whether the fragment is being restored from saved state. onCreateView sets it
        // again, so the value follows the latest bundle passed in.
        mIsStateSaved = savedInstanceState != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getMainLayoutRes(), container, false)

        mIsStateSaved = savedInstanceState != null
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Layout editor previews report isInEditMode as true, so setup is skipped there.
        if (!view.isInEditMode) {
            setup(savedInstanceState)
        }
    }

}
