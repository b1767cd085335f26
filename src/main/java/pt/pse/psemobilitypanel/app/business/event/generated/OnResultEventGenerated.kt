package pt.pse.psemobilitypanel.app.business.event.generated

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

/**
 * Generic event representing the result of current action.
 */
abstract class OnResultEventGenerated(
    action:ActionBase,
    var result: Boolean
) : EventBase(action)
