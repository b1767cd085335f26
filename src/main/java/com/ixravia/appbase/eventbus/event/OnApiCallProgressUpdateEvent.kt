package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

/**
 * Progress, from 0 to 100, of the API calls under the tag.
 */
class OnApiCallProgressUpdateEvent(action: ActionBase?, val tag: String, val progress: Int) : EventBase(action)
