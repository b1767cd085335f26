/*
 * Concrete action that hands the phone number and email, in that order, to
 * ResetPasswordActionGenerated.
 */
package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.ResetPasswordActionGenerated

class ResetPasswordAction(phoneNumber: String, email: String) :
    ResetPasswordActionGenerated(phoneNumber, email)
