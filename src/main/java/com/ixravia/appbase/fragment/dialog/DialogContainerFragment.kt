package com.ixravia.appbase.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class DialogContainerFragment : DialogFragment() {
    private lateinit var mDialog: Dialog

    fun setDialog(dialog: Dialog) {
        mDialog = dialog
    }

    /**
     * setDialog must run before the fragment is shown, else the lateinit read throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return mDialog
    }
}
