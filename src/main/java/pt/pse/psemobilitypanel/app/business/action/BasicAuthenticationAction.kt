package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.BasicAuthenticationActionGenerated

/**
 * The credentials are passed unchanged to the generated base, with no checks.
 */
class BasicAuthenticationAction(username: String, password: String) : BasicAuthenticationActionGenerated(username, password)
