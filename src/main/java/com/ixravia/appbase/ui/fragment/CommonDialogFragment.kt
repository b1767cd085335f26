package com.ixravia.appbase.ui.fragment

import android.app.Dialog
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

class CommonDialogFragment : DialogFragment() {
    companion object {
        private const val TAG = "CommonDialogFragment"
    }

    /**
     * Other styles, such as STYLE_NORMAL, leave the dialog unchanged.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        when (style) {
            // Display the dialog without the title
            STYLE_NO_TITLE, STYLE_NO_FRAME -> dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            // Like STYLE_NO_TITLE and also makes the window not focusable and not touchable
            STYLE_NO_INPUT -> {
                // Throws if the dialog has no window yet.
                dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
        }
    }
}
