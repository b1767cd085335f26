package pt.pse.psemobilitypanel.app.business.event.generated

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

import pt.pse.psemobilitypanel.api.model.AuthenticationResultModel

/**
 * Result data for an authentication attempt.
 * @see AuthenticationResultModel
 */
abstract class OnAuthenticationResultEventGenerated(
    action:ActionBase,
    var authenticationResult : AuthenticationResultModel?
) : EventBase(action)
