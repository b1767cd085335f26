/*
 * Treats a User stored as JSON under "user_data" in shared preferences as the session. Each method
 * reads it afresh through SharedPreferencesHelper, changes it and writes it back, and nothing is
 * cached here. Logged in means a non-empty access token. The Firebase token lives in the same
 * record and can be saved before any login. Logout clears the identity fields but keeps the
 * record, then announces itself on the event bus.
 */
package pt.pse.psemobilitypanel.helper;

import android.content.Context;

import pt.pse.psemobilitypanel.eventbus.BusHelper;
import pt.pse.psemobilitypanel.eventbus.events.SessionLogoutEvent;
import pt.pse.psemobilitypanel.model.User;

public class SessionUserHelper {

    private static final String TAG = SessionUserHelper.class.getCanonicalName();

    private static SessionUserHelper instance;
    private Context mContext;

    private SessionUserHelper() {
    }

    public static SessionUserHelper getInstance() {
        if (instance == null) {
            instance = new SessionUserHelper();
        }
        return instance;
    }

    public void initialize(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public User getUser() {
        return SharedPreferencesHelper.getInstance().getPreferences(User.class, "user_data");
    }

    public boolean isLoggedIn() {
        User user = getUser();
        return user != null && user.getAccessToken() != null && !user.getAccessToken().isEmpty();
    }

    public Boolean hasFirebaseToken() {
        User user = getUser();
        return user != null && user.getFirebaseToken() != null && !user.getFirebaseToken().isEmpty();
    }

    public String getFirebaseToken() {
        // Gives an empty string rather than null when no token is stored.
        return hasFirebaseToken() ? getUser().getFirebaseToken() : "";
    }

    public void setFirebaseToken(String token) {
        User user = getUser();
        // Without a stored user, a new record is created from the token and saved.
        if (user == null) {
            user = new User(null, null, token, false);
        } else {
            user.setFirebaseToken(token);
        }
        SharedPreferencesHelper.getInstance().setPreferences("user_data", user);
    }

    public void setFirebaseTokenUpdated() {
        User user = getUser();
        // Needs a stored user, such as one saved by setFirebaseToken, because getUser returns null
        // when none exists.
        user.setFirebaseTokenUpdated(true);
        SharedPreferencesHelper.getInstance().setPreferences("user_data", user);
    }

    public void logoutUser() {
        User user = getUser();
        // The auto-start permission flag is removed on every logout, even when no user is stored.
        SharedPreferencesHelper.getInstance().removePreference("CHANGED_AUTO_START_PERMISSION");
        // With no stored user there is no session to clear, and the logout is still posted.
        if (user != null) {
            // Only the user id and access token are cleared; the rest of the record, such as the
            // Firebase token, is written back as it was.
            user.setUserId(null);
            user.setAccessToken(null);
            SharedPreferencesHelper.getInstance().setPreferences("user_data", user);
        }
        // Logout
        BusHelper.post(new SessionLogoutEvent());
    }

}
