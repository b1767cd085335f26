/*
 * Builds styled text. getSpannable turns a non-empty string into a Spannable, and gives null for
 * null or empty input. Every other setter adds one span to the given object in place and returns
 * that same object, so calls can be nested to stack styles. A null spannable passes through
 * untouched. Most spans cover the whole text with exclusive-exclusive flags, so text inserted
 * later at either edge is not styled.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.TextUtils
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.text.style.UnderlineSpan

/**File containing all the helper methods to handle Spannables
 *
 */

object SpannableHelper {
    fun getSpannable(text: String?): Spannable? { return if (text?.isNotEmpty() == true) Spannable.Factory.getInstance().newSpannable(text) else null }

    fun getUnderlineSpannable(spannable: Spannable?): Spannable? { spannable?.setSpan(UnderlineSpan(), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); return spannable }

    fun getBulletSpannable(spannable: Spannable?, gapWidth: Int): Spannable? { spannable?.setSpan(BulletSpan(gapWidth), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); return spannable }

    fun getBoldSpannable(spannable: Spannable?): Spannable? { spannable?.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); return spannable }

    /**
     * The !! throws NullPointerException when AssetsHelper.getTypeFace returns null.
     */
    fun getTypeFaceSpannable(context: Context, fontPath: String, spannable: Spannable?): Spannable? { if (spannable != null) spannable.setSpan(CustomTypefaceSpan("serif", AssetsHelper.getTypeFace(context, fontPath)!!), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); return spannable }

    /**
     * Covers only the first character, range 0 to 1, which the image replaces when drawn. The text
     * therefore needs at least one character, and getSpannable ensures that.
     */
    fun getImageSpannable(context: Context, imageResx: Int, spannable: Spannable?): Spannable? { spannable?.setSpan(ImageSpan(context, imageResx, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); return spannable }

    fun getColorSpannable(context: Context, color: Int, spannable: Spannable?): Spannable? { spannable?.setSpan(ForegroundColorSpan(color), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); return spannable }

    /**
     * A null family and zero style and size leave those traits alone, so only the color state list
     * applies. It picks a color per drawable state, for example pressed versus normal.
     */
    fun getColorStateListSpannable(context: Context, color: ColorStateList, spannable: Spannable?): Spannable? { if (spannable != null) spannable.setSpan(TextAppearanceSpan(null, 0, 0, color, null), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); return spannable }

    /**
     * Spans on Spanned inputs are carried into the joined result.
     */
    fun concat(vararg spans: CharSequence): CharSequence = TextUtils.concat(*spans)
}
