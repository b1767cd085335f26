package com.ixravia.appbase.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class DialogContainerFragment : DialogFragment() {
    private lateinit var mDialog: Dialog

    fun setDialog(dialog: Dialog) {
        mDialog = dialog
    }

    /**
     * Recreated by the system (rotation, process restore) without setDialog, it has nothing to
     * show and goes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::mDialog.isInitialized) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    /**
     * setDialog must run before the fragment is shown, else the lateinit read throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return mDialog
    }

    /**
     * Back or a tap outside closes a one-button dialog as its button does, so the button's
     * listener runs either way.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (mDialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_NEUTRAL)?.takeIf { it.visibility == View.VISIBLE }?.performClick()
    }
}
