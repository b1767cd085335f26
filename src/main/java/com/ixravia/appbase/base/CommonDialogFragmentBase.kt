/*
 * Dialog fragment base that inflates the subclass's layout, then calls setup once the view exists,
 * and closes the dialog on a back press. Subclasses supply only the layout and setup.
 */
package com.ixravia.appbase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.ixravia.appbase.helper.LogHelper
import com.ixravia.appbase.listener.OnFragmentBackPressed

abstract class CommonDialogFragmentBase : DialogFragment(), OnFragmentBackPressed {

    protected var logHelper = LogHelper.getInstance()

    /**
     * Throws if the fragment is detached or its host is not an AppCompatActivity.
     */
    protected val appCompatActivity: AppCompatActivity
        get() = activity as AppCompatActivity

    protected abstract fun setup(savedInstanceState: Bundle?)
    protected abstract fun getMainLayoutRes(): Int

    override fun onBackPressed() {
        dismiss()
    }

    /**
     * The view is inflated without attaching it, because the fragment manager adds the returned
     * view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getMainLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the layout editor renders a preview, setup is skipped, so it runs only in a real
        // app.
        if (!view.isInEditMode) {
            setup(savedInstanceState)
        }
    }
}
