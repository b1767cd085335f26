package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

/**
 * Sticky while API calls run under the tag.
 */
class OnApiCallEvent(action: ActionBase?, val tag: String) : EventBase(action)
