/*
 * Inflates a layout resource into a View with no parent, from a Context's inflater service or a
 * given LayoutInflater.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View

object LayoutHelper {
	fun inflateView(context: Context, layoutResxId: Int): View =
			inflateView(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, layoutResxId)

	fun inflateView(inflater: LayoutInflater, layoutResxId: Int): View =
			inflater.inflate(layoutResxId, null, false)
}
