package pt.pse.psemobilitypanel.app.business.event.generated

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

import pt.pse.psemobilitypanel.api.model.SessionModel

/**
 * Current App user session.
 * @see SessionModel
 */
abstract class OnSessionEventGenerated(
    action:ActionBase,
    var session : SessionModel?
) : EventBase(action)
