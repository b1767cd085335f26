/*
 * Instantiable form of GetTermsAndConditionsStateActionGenerated that takes no arguments and adds
 * nothing.
 */
package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.GetTermsAndConditionsStateActionGenerated

class GetTermsAndConditionsStateAction : GetTermsAndConditionsStateActionGenerated()
