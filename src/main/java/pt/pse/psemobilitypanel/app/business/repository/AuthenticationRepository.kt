package pt.pse.psemobilitypanel.app.business.repository

import pt.pse.psemobilitypanel.app.business.repository.generated.AuthenticationRepositoryGenerated

/**
 * Single shared instance; the private constructor leaves the companion as the only place that
 * creates one.
 */
class AuthenticationRepository private constructor() : AuthenticationRepositoryGenerated() {

    /*
        Custom methods can be added here.
     */

    override fun setup() {
        /*
            Custom setup steps can be taken here.
         */
        super.setup()
    }

    companion object {
        /**
         * TAG to be used for logging
         */
        const val TAG = "AuthenticationRepository"

        @get:JvmName("instance") var instance = AuthenticationRepository()

        fun getInstance() = instance
    }
}
