package pt.pse.psemobilitypanel.app.business.repository.generated

import com.ixravia.appbase.base.PreferenceDataRepositoryBase
import com.ixravia.appbase.helper.PreferencesHelper

import org.json.JSONArray
import org.json.JSONObject

import pt.pse.psemobilitypanel.api.model.PositionModel
import pt.pse.psemobilitypanel.api.model.SessionModel
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel

/**
 * Every value follows one pattern: saving null removes the key, save and load pass getPassword(),
 * and clear removes by key alone.
 */
abstract class PersistenceRepositoryGenerated : PreferenceDataRepositoryBase() {

    /**
     * save a acceptedTermsAndConditions
     * Indicates if the user has already accepted the terms and conditions.
     * <p/>
     * acceptedTermsAndConditions can only be saved via encrypted Preferences
     *
     * @param acceptedTermsAndConditions Indicates if the user has already accepted the terms and conditions.
     */
    open fun saveAcceptedTermsAndConditions(acceptedTermsAndConditions: Boolean?) {
        // Null is a request to delete, not a value to store.
        when (acceptedTermsAndConditions) {
            null -> {
                clearAcceptedTermsAndConditions()
            }
            else -> {
                PreferencesHelper.setPreferences(
                    getContext(), getAcceptedTermsAndConditionsKey(), acceptedTermsAndConditions, getPassword()
                )
            }
        }
    }

    /**
     * get the stored acceptedTermsAndConditions
     *
     * Indicates if the user has already accepted the terms and conditions.
     *
     * @return Indicates if the user has already accepted the terms and conditions. returns null if
     * none was found
     *
     */
    open fun loadAcceptedTermsAndConditions(): Boolean? {
        // The cast picks the Boolean overload with a null default, so a missing key yields null
        // rather than false.
        return PreferencesHelper.getPreferences(
            getContext(), getAcceptedTermsAndConditionsKey(), null as Boolean?, getPassword()
        )
    }

    /**
     * Clear acceptedTermsAndConditions from disk
     *
     * Indicates if the user has already accepted the terms and conditions.
     *
     */
    open fun clearAcceptedTermsAndConditions() {
        // Removal needs only the key, not the password.
        PreferencesHelper.removePreferences(getContext(), getAcceptedTermsAndConditionsKey())
    }

    /**
     * acceptedTermsAndConditionsKey name
     *
     */
    protected open fun getAcceptedTermsAndConditionsKey(): String {
        // Overridable; save, load and clear all read the key through this method, so a renamed key
        // stays consistent across them.
        return ACCEPTED_TERMS_AND_CONDITIONS
    }

    /**
     * save a applicationMetrics
     * Hold statistics about the way the application was used in the current session.
     * <p/>
     * applicationMetrics can only be saved via encrypted Preferences
     *
     * @param applicationMetrics Hold statistics about the way the application was used in the current session.
     */
    open fun saveApplicationMetrics(applicationMetrics: ApplicationMetricsModel?) {
        when (applicationMetrics) {
            null -> {
                clearApplicationMetrics()
            }
            else -> {
                // Stored as the JSON text produced by toJson().
                PreferencesHelper.setPreferences(
                    getContext(),
                    getApplicationMetricsKey(),
                    applicationMetrics.toJson().toString(),
                    getPassword()
                )
            }
        }
    }

    /**
     * get the stored applicationMetrics
     *
     * Hold statistics about the way the application was used in the current session.
     *
     * @return Hold statistics about the way the application was used in the current session. returns null if
     * none was found
     *
     */
    open fun loadApplicationMetrics(): ApplicationMetricsModel? {
        return PreferencesHelper.getPreferences(
            getContext(), getApplicationMetricsKey(), null as String?, getPassword()
        ).let {
            // A blank stored string counts as absent, so it yields null instead of reaching the
            // JSONObject parser.
            if (it.isNullOrBlank()) {
                null
            } else
                ApplicationMetricsModel.fromJsonObject(JSONObject(it))
        }
    }

    /**
     * Clear applicationMetrics from disk
     *
     * Hold statistics about the way the application was used in the current session.
     *
     */
    open fun clearApplicationMetrics() {
        PreferencesHelper.removePreferences(getContext(), getApplicationMetricsKey())
    }

    /**
     * applicationMetricsKey name
     *
     */
    protected open fun getApplicationMetricsKey(): String {
        return APPLICATION_METRICS
    }

    /**
     * save a positionList
     * Holds the PositionModels.
     * <p/>
     * positionList can only be saved via encrypted Preferences
     *
     * @param positionList Holds the PositionModels.
     */
    open fun savePositionList(positionList: List<PositionModel>?) {
        when (positionList) {
            null -> {
                clearPositionList()
            }
            else -> {
                // The whole list is rewritten as one JSON array string; an empty list is stored,
                // not cleared.
                PreferencesHelper.setPreferences(
                    getContext(),
                    getPositionListKey(),
                    PositionModel.toJsonArray(positionList).toString(),
                    getPassword()
                )
            }
        }
    }

    /**
     * get the stored positionList
     *
     * Holds the PositionModels.
     *
     * @return Holds the PositionModels. returns null if
     * none was found
     *
     */
    open fun loadPositionList(): MutableList<PositionModel>? {
        return PreferencesHelper.getPreferences(
            getContext(), getPositionListKey(), null as String?, getPassword()
        ).let {
            // Only null counts as absent here; unlike loadSession, a blank string is handed to
            // JSONArray.
            if (null != it)
                PositionModel.fromJsonArray(JSONArray(it))
            else
                null
        }
    }

    /**
     * Clear positionList from disk
     *
     * Holds the PositionModels.
     *
     */
    open fun clearPositionList() {
        PreferencesHelper.removePreferences(getContext(), getPositionListKey())
    }

    /**
     * positionListKey name
     *
     */
    protected open fun getPositionListKey(): String {
        return POSITION_LIST
    }

    /**
     * save a session
     * This is the Session.
     * <p/>
     * session can only be saved via encrypted Preferences
     *
     * @param session This is the Session.
     */
    open fun saveSession(session: SessionModel?) {
        when (session) {
            null -> {
                clearSession()
            }
            else -> {
                PreferencesHelper.setPreferences(
                    getContext(), getSessionKey(), session.toJson().toString(), getPassword()
                )
            }
        }
    }

    /**
     * get the stored session
     *
     * This is the Session.
     *
     * @return This is the Session. returns null if
     * none was found
     *
     */
    open fun loadSession(): SessionModel? {
        return PreferencesHelper.getPreferences(
            getContext(), getSessionKey(), null as String?, getPassword()
        ).let {
            // Same blank check as loadApplicationMetrics.
            if (it.isNullOrBlank()) {
                null
            } else
                SessionModel.fromJsonObject(JSONObject(it))
        }
    }

    /**
     * Clear session from disk
     *
     * This is the Session.
     *
     */
    open fun clearSession() {
        // Removes only the stored copy; CacheRepository's in-memory session is a separate field.
        PreferencesHelper.removePreferences(getContext(), getSessionKey())
    }

    /**
     * sessionKey name
     *
     */
    protected open fun getSessionKey(): String {
        return SESSION
    }

    /**
     * These strings are the names the values are stored under; changing one leaves values saved
     * earlier unread.
     */
    companion object {

        /**
         * ACCEPTED_TERMS_AND_CONDITIONS storage key
         */
        private const val ACCEPTED_TERMS_AND_CONDITIONS = "AcceptedTermsAndConditions"

        /**
         * APPLICATION_METRICS storage key
         */
        private const val APPLICATION_METRICS = "ApplicationMetrics"

        /**
         * POSITION_LIST storage key
         */
        private const val POSITION_LIST = "PositionList"

        /**
         * SESSION storage key
         */
        private const val SESSION = "Session"

        /**
         * TAG to be used for logging
         */
        private const val TAG = "PersistenceRepositoryGenerated"
    }
}
