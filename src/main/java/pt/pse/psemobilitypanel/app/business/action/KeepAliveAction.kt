/*
 * Instantiable form of KeepAliveActionGenerated with no constructor arguments or members.
 */
package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.KeepAliveActionGenerated

class KeepAliveAction : KeepAliveActionGenerated()
