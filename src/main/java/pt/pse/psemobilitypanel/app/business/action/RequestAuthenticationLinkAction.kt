/*
 * Concrete action passing the email string straight to its generated base, which keeps it in
 * email.
 */
package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.RequestAuthenticationLinkActionGenerated

class RequestAuthenticationLinkAction(email: String) :
    RequestAuthenticationLinkActionGenerated(email)
