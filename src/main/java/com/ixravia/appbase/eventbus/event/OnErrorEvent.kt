/*
 * Error event carrying the triggering action plus an untyped payload.
 */
package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

class OnErrorEvent(action: ActionBase, val data: Any) : EventBase(action)
