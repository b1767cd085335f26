package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

/**
 * Posted when the last API call under the tag ends.
 */
class OnApiCallFinishedEvent(action: ActionBase?, val tag: String) : EventBase(action)
