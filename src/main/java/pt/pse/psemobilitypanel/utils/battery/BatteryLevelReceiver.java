/*
 * Turns a battery broadcast into a percentage, logs it remotely and posts it on the event bus as a
 * BatteryLevelEvent.
 */
package pt.pse.psemobilitypanel.utils.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import pt.pse.psemobilitypanel.eventbus.BusHelper;
import pt.pse.psemobilitypanel.eventbus.events.BatteryLevelEvent;
import pt.pse.psemobilitypanel.helper.BugfenderHelper;

public class BatteryLevelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is scaled by the reported maximum. For example, level 45 with scale 100 gives
        // 45.0.
        float percentage = (level / (float) scale) * 100;
        BugfenderHelper.getInstance().sendBugfenderMessage("BatteryLevelReceiver", "BatteryLevelReceiver: " + percentage);
        BusHelper.post(new BatteryLevelEvent(percentage));
    }
}
