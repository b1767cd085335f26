/*
 * Sets up app-wide services once, when the Android process starts. onCreate runs three steps in a
 * fixed order. Bugfender logging and crash reporting start first. Next, each helper and network
 * singleton is initialized with this Application. Last, a test message is sent through
 * BugfenderHelper.
 */
package pt.pse.psemobilitypanel;

import android.app.Application;

import com.bugfender.sdk.Bugfender;

import pt.pse.psemobilitypanel.firebase.FirebaseRemoteConfigHelper;
import pt.pse.psemobilitypanel.googleActivity.GoogleActivityTransitionHelper;
import pt.pse.psemobilitypanel.helper.AppSettingsHelper;
import pt.pse.psemobilitypanel.helper.BugfenderHelper;
import pt.pse.psemobilitypanel.helper.SessionUserHelper;
import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;
import pt.pse.psemobilitypanel.network.NetworkComm;
import pt.pse.psemobilitypanel.network.state.NetworkHelper;

public class PSEApplication extends Application {
    private static final String TAG = PSEApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Bugfender comes first so that crash reporting is already switched on while the helpers
        // below initialize. The message in initBugFenderLog is sent only after both the library
        // and the helpers are set up.
        initBugFender();
        initialization();
        initBugFenderLog();
    }

    private void initialization()
    {
        // Each singleton receives the Application itself, a context that lives as long as the
        // process, so whatever it keeps of that context outlives any Activity.
        AppSettingsHelper.getInstance().initialize(this);
        NetworkComm.getInstance().initialize(this);
        NetworkHelper.getInstance().initialize(this);
        SharedPreferencesHelper.getInstance().initialize(this);
        SessionUserHelper.getInstance().initialize(this);
        FirebaseRemoteConfigHelper.getInstance().initialize(this);
        GoogleActivityTransitionHelper.getInstance().initialize(this);
    }

    private void initBugFender() {
            Bugfender.init(this, "YOUR_BUGFENDER_APP_KEY", false);
            Bugfender.enableCrashReporting();

    }

    private void initBugFenderLog()
    {
        BugfenderHelper.getInstance().sendBugfenderMessage("Test", "Hello World");
    }

}
