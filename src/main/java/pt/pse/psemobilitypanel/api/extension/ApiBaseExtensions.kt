package pt.pse.psemobilitypanel.api.extension

import com.ixravia.appbase.base.ApiBase
import pt.pse.psemobilitypanel.BuildConfig

/**
 * Any flavor other than "qa" gets the production URL.
 */
fun ApiBase.flavorApiBaseUrl() = if (BuildConfig.FLAVOR == "qa") "https://api-qa.example/beooh_pt/" else "https://api-prod.example:8443/mobility_be/"
