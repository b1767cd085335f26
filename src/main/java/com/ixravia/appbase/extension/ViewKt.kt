/*
 * Reports whether a shown view's globally visible rectangle overlaps the screen area taken from
 * DeviceHelper.
 */
package com.ixravia.appbase.extension

import android.graphics.Rect
import android.view.View
import com.ixravia.appbase.helper.DeviceHelper

val View.isScreenBounds: Boolean get() {
  // Hidden views return false without measuring.
  if (!isShown) {
    return false
  }
  val actualPosition = Rect()
  this.getGlobalVisibleRect(actualPosition)

  val screen = Rect(0, 0, DeviceHelper.screenWidth(this.context), DeviceHelper.screenHeight(this.context))
  // This is false when the rectangles do not touch; intersect also overwrites actualPosition.
  return actualPosition.intersect(screen)
}
