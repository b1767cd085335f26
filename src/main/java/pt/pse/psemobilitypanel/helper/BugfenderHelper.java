/*
 * Sends debug messages to Bugfender only while a remote-config boolean is on, checking the flag on
 * every message, so a config change applies to the next call.
 */
package pt.pse.psemobilitypanel.helper;

import com.bugfender.sdk.Bugfender;

import pt.pse.psemobilitypanel.firebase.FirebaseRemoteConfigHelper;

public class BugfenderHelper {

    private static final String TAG = BugfenderHelper.class.getCanonicalName();
    private static BugfenderHelper instance;

    public static final String BUGFENDER_ENABLED = "bugfender_enable";

    private BugfenderHelper() {
    }

    public static BugfenderHelper getInstance() {
        if (instance == null) {
            instance = new BugfenderHelper();
        }
        return instance;
    }


    public boolean isBugfenderActive() {
        // Read under the BUGFENDER_ENABLED key each time; the value when the key is absent comes
        // from FirebaseRemoteConfigHelper.
        return FirebaseRemoteConfigHelper.getInstance().getConfigBoolean(BUGFENDER_ENABLED);
    }

    public void sendBugfenderMessage(String tag, String message) {
        if (isBugfenderActive()) {
            Bugfender.d(tag, message);
        }
    }

}
