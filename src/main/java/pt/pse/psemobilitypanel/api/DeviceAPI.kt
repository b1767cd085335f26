/*
 * Points the generated device client at flavorApiBaseUrl(), evaluated once per instance at
 * construction.
 */
package pt.pse.psemobilitypanel.api

import pt.pse.psemobilitypanel.api.extension.flavorApiBaseUrl
import pt.pse.psemobilitypanel.api.generated.DeviceAPIGenerated

class DeviceAPI : DeviceAPIGenerated() {

    override var apiBaseUrl = flavorApiBaseUrl()

}
