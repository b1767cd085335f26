/*
 * Points the generated authentication client at flavorApiBaseUrl(), evaluated once per instance at
 * construction.
 */
package pt.pse.psemobilitypanel.api

import pt.pse.psemobilitypanel.api.extension.flavorApiBaseUrl
import pt.pse.psemobilitypanel.api.generated.AuthenticationAPIGenerated

class AuthenticationAPI : AuthenticationAPIGenerated() {

    override var apiBaseUrl = flavorApiBaseUrl()

}
