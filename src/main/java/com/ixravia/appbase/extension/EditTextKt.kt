package com.ixravia.appbase.extension

import android.text.InputFilter
import android.widget.EditText

/**
 * Replaces the current InputFilter LengthFilter, useful when reusing views for different purposes (ex RecyclerView)
 */
fun EditText.setMaxLength(maxLength: Int) {
  val allFilters = this.filters.toMutableList()
  // Removing any existing LengthFilter first leaves exactly one limit. Other filters keep their
  // order.
  allFilters.removeAll { filter ->
    filter is InputFilter.LengthFilter
  }
  allFilters.add(InputFilter.LengthFilter(maxLength))
  this.filters = allFilters.toTypedArray()
}
