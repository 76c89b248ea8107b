/*
 * Attaches one CallStateListener to the telephony service between start and stop, so call state
 * updates reach AppState while the controller runs.
 */
package grandmaster.awesomeonoff.manager;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import grandmaster.awesomeonoff.Logger;

/**
 * Registers a listener for call state changes.
 */
public class CallStateMonitor {
    Context context;
    TelephonyManager telephonyManager;
    /**
     * The same listener instance goes to both listen calls, which is what lets LISTEN_NONE detach
     * it.
     */
    private PhoneStateListener phoneStateListener = new CallStateListener(this);

    public CallStateMonitor(Context context) {
    	Logger.log("");
        this.context = context;
    }

    public void start() {
    	Logger.log("");
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void stop() {
    	Logger.log("");
    	// Needs start to have run first, since telephonyManager is only assigned there.
    	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
}
