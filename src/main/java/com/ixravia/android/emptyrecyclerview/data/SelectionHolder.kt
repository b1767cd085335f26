/*
 * Holds the selected positions and a selection-mode flag that view holders share with their
 * adapter.
 */
package com.ixravia.android.emptyrecyclerview.data

class SelectionHolder(var selectedIndices: ArrayList<Int>) {
    var isSelectionModeEnabled: Boolean = false

    fun selectedIndicesAdd(index: Int) { selectedIndices.add(index) }
    /**
     * Removes by value, not by position.
     */
    fun selectedIndicesRemove(index: Int) { selectedIndices.remove(index) }
    fun selectedIndicesContains(index: Int): Boolean { return selectedIndices.contains(index) }
    /**
     * Swaps in a new list instead of clearing, so the list given to the constructor keeps its
     * contents.
     */
    fun clearSelectedIndices() { selectedIndices = ArrayList<Int>() }
}
