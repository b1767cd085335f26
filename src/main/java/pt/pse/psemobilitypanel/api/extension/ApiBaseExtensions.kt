package pt.pse.psemobilitypanel.api.extension

import com.ixravia.appbase.base.ApiBase
import pt.pse.psemobilitypanel.BuildConfig

/**
 * Any flavor other than "qa" gets the production URL. The system property named by
 * BuildConfig.API_URL_PROPERTY, when set, points every API at that address instead.
 */
fun ApiBase.flavorApiBaseUrl() = System.getProperty(BuildConfig.API_URL_PROPERTY) ?: if (BuildConfig.FLAVOR == "qa") "https://api-qa.example/beooh_pt/" else "https://api-prod.example:8443/mobility_be/"
