/*
 * Shows a platform date picker opened on `date`, or on today when `date` is null. It gives the
 * picker's text and its positive button the Roboto Light asset font. The fragment is itself the
 * dialog's date listener: on confirmation it stores the picked day back into `date` and passes it
 * to the listener set through setOnDateSet, so a caller sets both before showing.
 */
package com.ixravia.appbase.fragment.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.ixravia.appbase.helper.AssetsHelper
import java.util.Calendar
import java.util.Date

class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    var date: Date? = null

    private var onDateSet: OnDateSetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()

        if (date != null) {
            calendar.time = date!!
        }

        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so March passes 2.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(activity!!, this, year, month, day)

        val font = AssetsHelper.getTypeFace(dialog.context, "fonts/Roboto-Light.ttf")
        if (font != null) {
            AssetsHelper.setFont(dialog.datePicker, font)
        }

        val fontButton = AssetsHelper.getTypeFace(dialog.context, "fonts/Roboto-Light.ttf")
        if (fontButton != null) {
            // The button exists only once the dialog is shown.
            dialog.setOnShowListener { AssetsHelper.setFont(dialog.getButton(DialogInterface.BUTTON_POSITIVE), fontButton) }
        }

        return dialog
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // Only year, month and day are set, so the hour, minute and second stay those of the
        // moment of the tap. Month 2 and day 5 give the 5th of March.
        calendar[year, month] = day
        date = calendar.time

        // With no listener set, the result stays only in date.
        if (onDateSet != null) {
            onDateSet!!.onDateSet(date)
        }
    }

    fun setOnDateSet(onDateSet: OnDateSetListener) {
        this.onDateSet = onDateSet
    }

    interface OnDateSetListener {
        fun onDateSet(date: Date?)
    }
}
