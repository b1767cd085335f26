/*
 * Pairs an ActionBase with an AuthenticationResultModel from the api model package. The result is
 * nullable, so a null is passed on to the generated base class as it is.
 */
package pt.pse.psemobilitypanel.app.business.event

import com.ixravia.appbase.base.ActionBase

import pt.pse.psemobilitypanel.api.model.AuthenticationResultModel
import pt.pse.psemobilitypanel.app.business.event.generated.OnAuthenticationResultEventGenerated

class OnAuthenticationResultEvent(action: ActionBase, authenticationResult: AuthenticationResultModel?) : OnAuthenticationResultEventGenerated(action, authenticationResult)
