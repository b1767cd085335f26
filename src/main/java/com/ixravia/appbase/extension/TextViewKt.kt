package com.ixravia.appbase.extension

import android.widget.TextView

/**
 * Returns true whether the current TextView is ellipsized
 * Useful when using layout_constraintWidth_max = wrap with a backgroundColor view over an element and we need to change the anchor for shadow and background TextViews
 */
val TextView.isEllipsized: Boolean
  get() = this.layout != null && this.layout.lineCount > 0 && this.layout.getEllipsisCount(this.layout.lineCount - 1) > 0
