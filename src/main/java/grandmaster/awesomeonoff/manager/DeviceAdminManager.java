/*
 * Receives the device admin enable and disable callbacks and only logs them.
 */
package grandmaster.awesomeonoff.manager;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import grandmaster.awesomeonoff.Logger;

public class DeviceAdminManager extends DeviceAdminReceiver {
    @Override
    public void onDisabled(Context context, Intent intent) {
        Logger.log("Disabled");
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        Logger.log("Enabled");
    }
}
