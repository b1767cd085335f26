/*
 * Concrete action forwarding the token string unchanged to TokenAuthenticationActionGenerated's
 * token property.
 */
package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.TokenAuthenticationActionGenerated

class TokenAuthenticationAction(token: String) : TokenAuthenticationActionGenerated(token)
