/*
 * Concrete action forwarding the accepted flag unchanged to its generated base for storage.
 */
package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.SaveTermsAndConditionsStateActionGenerated

class SaveTermsAndConditionsStateAction(accepted: Boolean) :
    SaveTermsAndConditionsStateActionGenerated(accepted)
