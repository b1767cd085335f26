package pt.pse.psemobilitypanel.app.business.repository

import pt.pse.psemobilitypanel.app.business.repository.generated.DeviceRepositoryGenerated

class DeviceRepository private constructor() : DeviceRepositoryGenerated() {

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
        const val TAG = "DeviceRepository"

        /**
         * Reassignable singleton; every instance forwards to the same companion-held deviceAPI.
         */
        @get:JvmName("instance") var instance = DeviceRepository()
        fun getInstance() = instance
    }
}
