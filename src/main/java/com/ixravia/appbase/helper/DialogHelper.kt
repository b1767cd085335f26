package com.ixravia.appbase.helper

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.Spannable
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.ixravia.appbase.R
import com.ixravia.appbase.fragment.dialog.DialogContainerFragment

/**
 * Helper class to create and display custom AlertDialogs. The dialog is created as a Custom
 * DialogFragment in order to allow for lifecycle callbacks to be used. To dismiss the dialog you
 * should use the dismissDialog(AppCompatActivity, Dialog) method in this class, which will not
 * cause errors if the Dialog is dismissed after the Activity is destroyed.
 */
class DialogHelper {

    /**
     * All members live in the companion object, so the GPS flag and the shared listeners exist
     * once per process and are shared by every caller of this helper.
     */
    companion object {

        /*
         * Definitions.
         */
        private val TAG = "DialogHelper"

        /*
         * Properties.
         */
        private var noGpsDialogActive: Boolean = false

        /*
         * Default alert dialog theme ID.
         */
        private var DEFAULT_THEME: Int = android.R.style.Theme_DeviceDefault_Light_Dialog

        /**
         * Listener used to dismiss the dialog if it's no longer necessary to check for GPS
         * availability.
         */
        private val noGPSDialogCloseListener = DialogInterface.OnClickListener { dialog, _ ->
            noGpsDialogActive = false
            // The flag is cleared before dismissing, so even if dismiss throws, the next
            // showNoGpsDialog call can display a new dialog.
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                // Errors from dismiss are logged and swallowed so the button click never
                // propagates an exception.
                LogHelper.getInstance().error(TAG, "noGPSDialogCloseListener", e)
            }
        }

        /*
         * Close button default click listeners.
         */
        private val onCloseButtonListener = DialogInterface.OnClickListener { dialog, _ ->
            try {
                // Used by every default close button and by the default Cancel button built here;
                // it only dismisses the dialog.
                dialog.dismiss()
            } catch (e: Exception) {
                // Errors are logged, not rethrown, the same way noGPSDialogCloseListener handles
                // them.
                LogHelper.getInstance().error(TAG, "closeButtonlistener", e)
            }
        }

        /**
         * Method that actually dismisses a dialog. For this to work the app must be running and the
         * dialog must exist.
         *
         * @param appCompatActivity The App's Activity.
         * @param dialog The modal to be dismissed.
         */
        fun dismissDialogIfAppRunning(appCompatActivity: AppCompatActivity, dialog: DialogInterface): Boolean {
            // Stays false unless dismiss returns without throwing.
            var dismissedProperly = false
            try {
                dialog.dismiss()
                dismissedProperly = true
            } catch (exception: Exception) {
                // A failed dismissal is logged and reported through the false return instead of an
                // exception.
                LogHelper.getInstance().error(TAG, "dismissDialogIfAppRunning", exception)
            }
            return dismissedProperly
        }

        /**
         * Method that creates a "No GPS" Dialog as a DialogFragment.
         * 
         * @param appCompatActivity The App's Activity.
         * @param theme The dialog theme resource.
         */
        fun showNoGpsDialog(appCompatActivity: AppCompatActivity, theme: Int?): Boolean {
            // While the flag is set no further No GPS dialog is shown. The flag is cleared when
            // the close button runs noGPSDialogCloseListener, which back or a tap outside also
            // runs (DialogContainerFragment.onCancel).
            if (!noGpsDialogActive) {
                // Set before showing, so a second call made while the dialog is being shown still
                // finds it active.
                noGpsDialogActive = true
                // Uses the overload that takes a custom listener, so the close button clears the
                // flag as well as dismissing.
                showAlertDialog(appCompatActivity, R.string.error_title, R.string.error_no_GPS, R.string.hint_close, noGPSDialogCloseListener, theme)
            }

            // True in both branches: the dialog was either requested just now or was already
            // marked active.
            return noGpsDialogActive
        }

        /**
         * Method that creates a single-button modal dialog with the given message and button text,
         * and then displays it as a DialogFragment. When the button is clicked the Dialog will be
         * automatically dismissed.
         *
         * @param appCompatActivity The App's Activity.
         * @param titleResource The title's string resource.
         * @param message The message Spannable.
         * @param dismissButtonTextResource The dismiss button's string resource.
         * @param theme The dialog theme resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, message: Spannable, dismissButtonTextResource: Int, theme: Int?) {
            // Passing true with the button text adds a neutral close button wired to
            // onCloseButtonListener.
            val dialog = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)
            // Setting a Spannable as the message keeps its styling spans.
            dialog.setMessage(message)
            // The built AlertDialog is wrapped in a new fragment and shown on the UI thread.
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog.create()), "")
        }

        /**
         * Method that creates a single-button modal dialog with the given message and button text,
         * and then displays it as a DialogFragment. When the button is clicked the Dialog will be
         * automatically dismissed.
         *
         * @param appCompatActivity The App's Activity.
         * @param titleResource The title's string resource.
         * @param message The message string.
         * @param dismissButtonTextResource The dismiss button's string resource.
         * @param theme The dialog theme resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, message: String, dismissButtonTextResource: Int, theme: Int?) {
            // Same as the Spannable overload, but the message is plain text.
            val dialog = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)
            dialog.setMessage(message)
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog.create()), "")
        }

        /**
         * Method that creates a single-button modal dialog with the given message and button text,
         * and then displays it as a DialogFragment. When the button is clicked the Dialog will be
         * automatically dismissed.
         *
         * @param appCompatActivity The App's Activity.
         * @param titleResource The title's string resource.
         * @param messageResource The message's string resource.
         * @param dismissButtonTextResource The dismiss button's string resource.
         * @param theme The dialog theme resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, messageResource: Int, dismissButtonTextResource: Int, theme: Int?) {
            // Same as the text overloads, but the message is resolved from a string resource.
            val dialog = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)
            dialog.setMessage(messageResource)
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog.create()), "")
        }

        /**
         * Method that creates a single-button modal dialog with the given message and button text,
         * and then displays it as a DialogFragment. The Dialog's button will run the provided
         * DialogInterface.OnClickListener when clicked.
         *
         * @param appCompatActivity The App's Activity.
         * @param titleResource The title's string resource.
         * @param messageResource The message's string resource.
         * @param buttonTextResource The button's string resource.
         * @param clickListener The listener executed when the button is clicked.
         * @param theme The dialog theme resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, messageResource: Int, buttonTextResource: Int, clickListener: DialogInterface.OnClickListener, theme: Int?) {
            // No default close button is added: the builder keeps a single neutral button, and the
            // caller's listener takes that slot below.
            val dialog = buildAlertDialogBuilder(appCompatActivity, titleResource, false, null, theme)
            dialog.setMessage(messageResource)
            // The caller's listener runs on click; nothing here dismisses the dialog for it.
            dialog.setNeutralButton(buttonTextResource, clickListener)
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog.create()), "")
        }

        /**
         * Method that creates a two-button modal dialog with the given message to OK or Cancel,
         * and then displays it as a DialogFragment. The negative button dismisses the dialog
         * when clicked.
         *
         * @param appCompatActivity The App's Activity.
         * @param titleResource The title's string resource.
         * @param messageResource The message's string resource.
         * @param positiveButtonTextResource The OK button's string resource.
         * @param negativeButtonTextResource The Cancel button's string resource.
         * @param positiveClickListener The listener executed when the OK button is clicked.
         * @param theme The dialog theme resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, messageResource: Int, positiveButtonTextResource: Int, negativeButtonTextResource: Int, positiveClickListener: DialogInterface.OnClickListener, theme: Int?) {
            // Delegates with onCloseButtonListener as the negative listener, so Cancel only
            // dismisses.
            showAlertDialog(appCompatActivity, titleResource, messageResource, positiveButtonTextResource, negativeButtonTextResource, positiveClickListener, onCloseButtonListener, theme)
        }

        /**
         * Method that creates a two-button modal dialog with the given message to OK or Cancel,
         * and then displays it as a DialogFragment. The Dialog's buttons will run the provided
         * DialogInterface.OnClickListeners when clicked.
         *
         * @param appCompatActivity The App's Activity.
         * @param titleResource The title's string resource.
         * @param messageResource The message's string resource.
         * @param positiveButtonTextResource The OK button's string resource.
         * @param negativeButtonTextResource The cancel button's string resource.
         * @param positiveClickListener The listener executed when the OK button is clicked.
         * @param negativeClickListener The listener executed when the cancel button is clicked.
         * @param theme The dialog theme resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, messageResource: Int, positiveButtonTextResource: Int, negativeButtonTextResource: Int, positiveClickListener: DialogInterface.OnClickListener, negativeClickListener: DialogInterface.OnClickListener, theme: Int?) {
            // No default close button: the dialog's buttons come only from the positive and
            // negative listeners.
            val dialog = buildAlertDialogBuilder(appCompatActivity, titleResource, false, null, theme)
            dialog.setMessage(messageResource)
            dialog.setPositiveButton(positiveButtonTextResource, positiveClickListener)
            dialog.setNegativeButton(negativeButtonTextResource, negativeClickListener)
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog.create()), "")
        }

        /**
         * Method that creates a custom-layout modal dialog with the given content view and button
         * text, and then displays it as a DialogFragment. When the button is clicked the Dialog
         * will be automatically dismissed.
         *
         * @param appCompatActivity The App's Activity.
         * @param titleResource The title's string resource.
         * @param contentView The custom dialog's content view.
         * @param dismissButtonTextResource The dismiss button's string resource.
         * @param theme The dialog theme resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, contentView: View, dismissButtonTextResource: Int, theme: Int?) {
            // The custom view takes the place of a message, and a neutral close button is still
            // added through the builder.
            val dialog = buildAlertDialogBuilder(appCompatActivity, titleResource, true, dismissButtonTextResource, theme)
            dialog.setView(contentView)
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog.create()), "")
        }

        /**
         * Method that creates a custom-layout modal dialog with the given content view and button
         * text, and then displays it as a DialogFragment. The Dialog's button will run the provided
         * DialogInterface.OnClickListener when clicked.
         *
         * @param appCompatActivity The App's Activity.
         * @param titleResource The title's string resource.
         * @param contentView The custom dialog's content view.
         * @param buttonTextResource The button's string resource.
         * @param clickListener The listener executed when the button is clicked.
         * @param theme The dialog theme resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, contentView: View, buttonTextResource: Int, clickListener: DialogInterface.OnClickListener, theme: Int?) {
            // As in the message variant, the neutral slot is left free for the caller's listener.
            val dialog = buildAlertDialogBuilder(appCompatActivity, titleResource, false, null, theme)
            dialog.setView(contentView)
            dialog.setNeutralButton(buttonTextResource, clickListener)
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog.create()), "")
        }

        /**
         * Method that creates a custom-layout two-button modal dialog to OK or Cancel, and then
         * displays it as a DialogFragment. The negative button dismisses the dialog when clicked.
         *
         * @param appCompatActivity The App's Activity.
         * @param titleResource The title's string resource.
         * @param contentView The custom dialog's content view.
         * @param positiveButtonTextResource The OK button's string resource.
         * @param negativeButtonTextResource The Cancel button's string resource.
         * @param positiveClickListener The listener executed when the OK button is clicked.
         * @param theme The dialog theme resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, contentView: View, positiveButtonTextResource: Int, negativeButtonTextResource: Int, positiveClickListener: DialogInterface.OnClickListener, theme: Int?) {
            // Delegates with onCloseButtonListener as the negative listener, so Cancel only
            // dismisses.
            showAlertDialog(appCompatActivity, titleResource, contentView, positiveButtonTextResource, negativeButtonTextResource, positiveClickListener, onCloseButtonListener, theme)
        }

        /**
         * Method that creates a custom-layout two-button modal dialog to OK or Cancel, and then
         * displays it as a DialogFragment. The Dialog's buttons will run the provided
         * DialogInterface.OnClickListeners when clicked.
         *
         * @param appCompatActivity The App's Activity.
         * @param titleResource The title's string resource.
         * @param contentView The custom dialog's content view.
         * @param positiveButtonTextResource The OK button's string resource.
         * @param negativeButtonTextResource The Cancel button's string resource.
         * @param positiveClickListener The listener executed when the OK button is clicked.
         * @param negativeClickListener The listener executed when the cancel button is clicked.
         * @param theme The dialog theme resource.
         */
        fun showAlertDialog(appCompatActivity: AppCompatActivity, titleResource: Int, contentView: View, positiveButtonTextResource: Int, negativeButtonTextResource: Int, positiveClickListener: DialogInterface.OnClickListener, negativeClickListener: DialogInterface.OnClickListener, theme: Int?) {
            // No default close button: the dialog's buttons come only from the positive and
            // negative listeners.
            val dialog = buildAlertDialogBuilder(appCompatActivity, titleResource, false, null, theme)
            dialog.setView(contentView)
            dialog.setPositiveButton(positiveButtonTextResource, positiveClickListener)
            dialog.setNegativeButton(negativeButtonTextResource, negativeClickListener)
            showDialogFragment(appCompatActivity, createAlertDialogFragment(dialog.create()), "")
        }

        /**
         * Generic method for wrapping a Dialog in a CommonDialogFragment so that it can be shown.
         *
         * @param dialog The Dialog object.
         * @return The generic DialogFragment wrapping the Dialog object.
         */
        fun createAlertDialogFragment(dialog: Dialog): DialogFragment {
            // Each call creates a new fragment instance, so every show wraps its own dialog. The
            // container shows this dialog, which keeps its buttons touchable.
            val dialogFragment = DialogContainerFragment()
            dialogFragment.setDialog(dialog)
            return dialogFragment
        }

        /**
         * Displays a dialog fragment from the UI Thread.
         *
         * @param dialog The dialog to display.
         * @param tag The tag to add to the dialog's fragment transaction.
         * @param currentActivity The App's Activity.
         */
        fun showDialogFragment(currentActivity: AppCompatActivity, dialog: DialogFragment, tag: String) {
            // show commits a fragment transaction, so it runs on the UI thread. runOnUiThread runs
            // it at once if the caller is already on that thread, otherwise it posts it.
            currentActivity.runOnUiThread { dialog.show(currentActivity.supportFragmentManager, tag) }
        }

        /**
         * Displays a dialog fragment from the UI Thread.
         *
         * @param dialog The dialog to display.
         * @param tag The tag to add to the dialog's fragment transaction.
         * @param currentActivity The App's Activity.
         */
        fun showDialogFragment(currentActivity: FragmentActivity, dialog: DialogFragment, tag: String) {
            // Same behaviour as the AppCompatActivity overload, but it accepts any
            // FragmentActivity.
            currentActivity.runOnUiThread { dialog.show(currentActivity.supportFragmentManager, tag) }
        }

        /**
         * Method that create the dialog builder with the title resource as its title. A close
         * button will be automatically added to the dialog if it is requested.
         *
         * @param context The currently running Activity.
         * @param titleResource The title resource content.
         * @param addDismissButton Whether or not the close button should be shown.
         * @param dismissButtonTextResource The close button text, if the dialog has one.
         * @param theme The dialog theme resource.
         * @return The Dialog.Builder object that was created.
         */
        fun buildAlertDialogBuilder(context: Activity, titleResource: Int, addDismissButton: Boolean, dismissButtonTextResource: Int?, theme: Int?): AlertDialog.Builder {
            // A null theme falls back to DEFAULT_THEME; any other value is passed through as a
            // style resource ID.
            val builder = if (theme == null) AlertDialog.Builder(context, DEFAULT_THEME) else AlertDialog.Builder(context, theme)
            // Every dialog built here is marked cancelable, including the two-button ones.
            builder.setCancelable(true)
            builder.setTitle(titleResource)
            if (addDismissButton) {
                // When addDismissButton is true, dismissButtonTextResource must be non-null, or
                // the !! throws a NullPointerException. When addDismissButton is false, the text
                // is ignored.
                builder.setNeutralButton(dismissButtonTextResource!!, onCloseButtonListener)
            }
            return builder
        }

        /**
         * Method that tries to dismiss the dialog, without failing if the dismissal goes wrong.
         *
         * @param appCompatActivity The App's Activity.
         * @param dialog The dialog to dismiss.
         */
        fun dismissDialog(appCompatActivity: AppCompatActivity, dialog: Dialog): Boolean {
            // Returns the same result: true only if dismiss did not throw.
            return dismissDialogIfAppRunning(appCompatActivity, dialog)
        }
    }
}
