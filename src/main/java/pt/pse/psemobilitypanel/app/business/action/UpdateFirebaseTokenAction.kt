package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.UpdateFirebaseTokenActionGenerated

/**
 * The token string is passed unchanged; it is stored in fcmToken.
 */
class UpdateFirebaseTokenAction(fcmToken: String) : UpdateFirebaseTokenActionGenerated(fcmToken)
