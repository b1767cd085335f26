package com.ixravia.appbase.listener

/**Interface which must be implemented to handle back press events
 *
 */

interface OnFragmentBackPressed {
    /**
     * Called so the implementer can react to a back press.
     */
    fun onBackPressed()
}
