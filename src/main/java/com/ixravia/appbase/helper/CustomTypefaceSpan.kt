/*
 * Text span that sets one typeface on the paint for both measuring and drawing.
 */
package com.ixravia.appbase.helper

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Draws the spanned text with the given typeface.
 */
class CustomTypefaceSpan(family: String, private val typeface: Typeface) : TypefaceSpan(family) {

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    /**
     * Both paths set the same typeface, so the widths used for layout match the glyphs that are
     * drawn.
     */
    private fun apply(paint: Paint) {
        paint.typeface = typeface
    }
}
