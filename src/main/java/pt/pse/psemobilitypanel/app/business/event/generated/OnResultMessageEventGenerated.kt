package pt.pse.psemobilitypanel.app.business.event.generated

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

/**
 * A message from the server for the user.
 */
abstract class OnResultMessageEventGenerated(
    action:ActionBase,
    var message : String?
) : EventBase(action)
