/*
 * Reads the battery status and plug-type extras from a received broadcast and derives whether the
 * device is charging. A missing extra reads as -1.
 */
package pt.pse.psemobilitypanel.utils.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

        int chargingPlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }
}
