package pt.pse.psemobilitypanel.app.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Creates a bitmap representation of a [View] that is not yet laid out.
 *
 * This function measures the [View] with its wrap-content dimensions, creates a bitmap of the
 * measured size, draws the [View] content onto it, and returns the resulting bitmap.
 *
 * @return The bitmap representation of the [View].
 */
val View.drawBitmapNotLaidOut: Bitmap
    get() {
        // Create a bitmap with specified dimensions
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(unspecified, unspecified)
        // createBitmap throws if the measured width or height is zero.
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)

        // Prepare the canvas for drawing onto the bitmap
        val canvas = Canvas(bitmap)
        // Shifts by the scroll offset so the scrolled content starts at the bitmap origin.
        canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
        // The view must be given bounds before draw, because it has never been laid out.
        layout(0, 0, measuredWidth, measuredHeight)

        // Draw the view onto the canvas
        draw(canvas)

        return bitmap
    }
