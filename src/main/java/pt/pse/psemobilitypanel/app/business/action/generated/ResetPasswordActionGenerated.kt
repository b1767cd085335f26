/*
 * Abstract ActionBase subtype holding mutable phone number and email strings. The init block
 * writes both constructor arguments over the property initializers.
 */
package pt.pse.psemobilitypanel.app.business.action.generated

import com.ixravia.appbase.base.ActionBase

abstract class ResetPasswordActionGenerated(phoneNumber: String, email: String) :
    ActionBase() {

    var phoneNumber: String = ""

    var email: String = ""

    init {
        this.phoneNumber = phoneNumber
        this.email = email
    }
}
