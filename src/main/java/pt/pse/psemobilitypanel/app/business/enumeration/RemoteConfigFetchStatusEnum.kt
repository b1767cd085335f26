package pt.pse.psemobilitypanel.app.business.enumeration

import com.ixravia.appbase.base.EnumValueBase

enum class RemoteConfigFetchStatusEnum(val value: Int): EnumValueBase {

    /**
     * Success is -1, not 0; 0 means no fetch has been made yet.
     */
    LAST_FETCH_STATUS_SUCCESS(-1),// Successful last fetch attempt.
    LAST_FETCH_STATUS_NO_FETCH_YET(0), //	No last fetch attempt has been made.
    LAST_FETCH_STATUS_FAILURE(1), // Last fetch attempt failed.
    LAST_FETCH_STATUS_THROTTLED(2); //	Last fetch attempt was throttled.

    companion object {
        /**
         * Throws NoSuchElementException for any int outside -1..2; no fallback.
         */
        fun fromInt(value: Int) = values().first { it.value == value }
    }

    override fun toString() : String {
        return this.name
    }
}
