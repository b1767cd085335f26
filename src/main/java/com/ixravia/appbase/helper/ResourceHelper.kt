/*
 * Extension and top-level functions that read strings, colors, integers, drawables, dimensions and
 * color state lists from a Context's Resources, and resolve theme attributes. Each theme helper
 * fills a fresh TypedValue through theme.resolveAttribute with reference resolving on. It then
 * returns either resourceId, the id of the resource the attribute points to, or data, the resolved
 * raw value. For a color, data is the packed ARGB int. The boolean from resolveAttribute is
 * ignored, so an attribute the theme lacks gives 0.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.appcompat.R

/**File containing all the helper methods to access Resources
 *
 */

fun Context.getText(stringResx: Int): String = resources.getText(stringResx) as String

/**
 * JvmName is needed because the extension getText above also compiles to a static getText(Context,
 * int), and the two would clash. Here toString turns any styled CharSequence into plain text
 * instead of casting it.
 */
@JvmName("getTextOf")
fun getText(context: Context, stringResx: Int): String = context.resources.getText(stringResx).toString()

fun Context.getColor(colorResx: Int, theme: Resources.Theme? = null): Int = resources.getColor(colorResx, theme)

/**
 * Renamed for the same JVM clash with the getColor extension. It delegates to that extension,
 * since two arguments don't match the platform's one-argument Context.getColor.
 */
@JvmName("getColorOf")
fun getColor(context: Context, colorResx: Int, theme: Resources.Theme? = null): Int = context.getColor(colorResx, theme)

fun Context.getInteger(intResx: Int): Int = resources.getInteger(intResx)

/**
 * Returns 0 when the attribute holds a literal value instead of a resource reference.
 */
fun Context.getThemeColorRes(resId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(resId, typedValue, true)
    return typedValue.resourceId
}

/**
 * If a theme sets the attribute to #FF4081, data is 0xFFFF4081.
 */
fun Context.getThemeColor(resId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(resId, typedValue, true)
    return typedValue.data
}

fun Context.getAttrColorRes(attrResId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrResId, typedValue, true)
    return typedValue.resourceId
}

/**
 * R is the AppCompat R, so these look up AppCompat's colorAccent, colorPrimary and
 * colorPrimaryDark attributes.
 */
fun Context.getThemeAccentColor(): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
    return typedValue.data
}

fun Context.getThemePrimaryDarkColor(): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
    return typedValue.data
}

fun Context.getThemePrimaryColor(): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
    return typedValue.data
}

fun Context.getThemeBackgroundColor(): Int {
    val typedValue = TypedValue()
    // Uses the platform attribute, not the AppCompat one.
    theme.resolveAttribute(android.R.attr.colorBackground, typedValue, true)
    return typedValue.data
}

fun Context.getColorSelector(colorStateResx: Int, theme: Resources.Theme?): ColorStateList = resources.getColorStateList(colorStateResx, theme)

fun Context.getDrawable(drawableResx: Int, theme: Resources.Theme? = null): Drawable = resources.getDrawable(drawableResx, theme)

/**
 * The value comes back in pixels, so 16dp at density 2.0 gives 32f.
 */
fun Context.getDimension(dimenResx: Int): Float = resources.getDimension(dimenResx)
