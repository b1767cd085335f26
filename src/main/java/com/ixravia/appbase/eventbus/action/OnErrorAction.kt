package com.ixravia.appbase.eventbus.action

import com.ixravia.appbase.base.ActionBase

/**
 * Reports an error to the managers, which log it.
 */
class OnErrorAction(val throwable: Throwable?) : ActionBase()
