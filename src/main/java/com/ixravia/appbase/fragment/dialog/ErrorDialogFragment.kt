/*
 * Builds a cancelable alert dialog whose content comes entirely from the fragment's arguments
 * bundle, which newInstanceWithLayout or newInstanceWithText fills. onCreateDialog picks the body
 * by the keys present: a caller's layout resource when LAYOUT is set, otherwise the stock
 * error_dialog layout with the ERROR_TEXT string in its error_text view. An optional title, an
 * optional theme and a neutral close button wired to closeButtonListener complete the dialog.
 * Because the arguments are kept when the fragment is recreated, the dialog can be rebuilt from
 * them alone.
 */
package com.ixravia.appbase.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ixravia.appbase.R

class ErrorDialogFragment : DialogFragment() {
    /**
     * Dismisses the dialog. An exception from dismiss is logged under TAG and swallowed, so it
     * does not propagate out of the click.
     */
    val closeButtonListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { dialog, item ->
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                Log.e(TAG, "closeButtonListener", e)
            }
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val showTitle = arguments!!.getBoolean(SHOW_TITLE)
        // DIALOG_THEME is stored only when a theme was given, so without it the device default
        // light dialog theme applies.
        val themeRes = arguments!!.getInt(
            DIALOG_THEME,
            android.R.style.Theme_DeviceDefault_Light_Dialog
        )
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, themeRes))
        builder.setCancelable(true)
        if (showTitle) {
            // TITLE exists only when showTitle was true at creation, and both factories require a
            // non-null titleResx in that case.
            builder.setTitle(arguments!!.getInt(TITLE))
        }

        val hostActivity = activity!!
        val inflater = hostActivity.layoutInflater
        val layout: View
        // The factories set exactly one of LAYOUT and ERROR_TEXT, so this key alone picks the
        // body.
        if (arguments!!.containsKey(LAYOUT)) {
            layout = inflater.inflate(arguments!!.getInt(LAYOUT), null)
        } else {
            val errorText = arguments!!.getInt(ERROR_TEXT)
            layout = inflater.inflate(R.layout.error_dialog, null)
            val errorTextView = layout.findViewById<TextView>(R.id.error_text)
            // ERROR_TEXT holds a string resource id, which setText(Int) resolves.
            errorTextView.setText(errorText)
        }
        addBehavior(layout)
        builder.setView(layout)

        builder.setNeutralButton(
            arguments!!.getInt(CLOSE_BUTTON_TEXT)
            , closeButtonListener
        )
        val dialog = builder.create()
        if (!showTitle) {
            // Without a title, the window's title feature is also dropped, not just left empty.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    fun addBehavior(view: View) {
    }

    companion object {
        private val TAG = "ErrorDialogFragment"

        /**
         * Key for ShowTitle. Boolean
         */
        val SHOW_TITLE: String = "showTitle"

        /**
         * Key for Title. Resource Int
         */
        val TITLE: String = "title"

        /**
         * Key for Layout. Layout resource Int
         */
        val LAYOUT: String = "layout"

        /**
         * Key for ErrorText. TextAndInfoResourceInt
         */
        val ERROR_TEXT: String = "error_text"

        /**
         * Key CloseButtonText. TextResourceInt
         */
        val CLOSE_BUTTON_TEXT: String = "close_button_text"

        val DIALOG_THEME: String = "dialogTheme"

        /**
         * Stores a caller layout for the body. With showTitle true, a null titleResx throws at
         * titleResx!!. A null close text falls back to R.string.hint_close, and a null theme
         * leaves DIALOG_THEME unset.
         */
        fun newInstanceWithLayout(
            layoutResx: Int,
            showTitle: Boolean,
            titleResx: Int?,
            closeButtonTextResx: Int?,
            dialogThemeResx: Int?
        ): ErrorDialogFragment {
            val f = ErrorDialogFragment()
            val args = Bundle()
            args.putInt(LAYOUT, layoutResx)
            args.putBoolean(SHOW_TITLE, showTitle)
            if (showTitle) {
                args.putInt(TITLE, titleResx!!)
            }
            if (dialogThemeResx != null) {
                args.putInt(DIALOG_THEME, dialogThemeResx)
            }
            args.putInt(
                CLOSE_BUTTON_TEXT
                , closeButtonTextResx ?: R.string.hint_close
            )
            f.arguments = args
            return f
        }

        /**
         * Same contract as newInstanceWithLayout, but stores a text resource shown in the stock
         * error layout.
         */
        fun newInstanceWithText(
            errorTextResx: Int, showTitle: Boolean, titleResx: Int?,
            closeButtonTextResx: Int?, dialogThemeResx: Int?
        ): ErrorDialogFragment {
            val f = ErrorDialogFragment()
            val args = Bundle()
            args.putInt(ERROR_TEXT, errorTextResx)
            args.putBoolean(SHOW_TITLE, showTitle)
            if (showTitle) {
                args.putInt(TITLE, titleResx!!)
            }
            if (dialogThemeResx != null) {
                args.putInt(DIALOG_THEME, dialogThemeResx)
            }
            args.putInt(
                CLOSE_BUTTON_TEXT
                , closeButtonTextResx ?: R.string.hint_close
            )
            f.arguments = args
            return f
        }
    }
}
