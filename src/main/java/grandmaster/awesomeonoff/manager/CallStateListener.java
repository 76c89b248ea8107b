/*
 * Keeps AppState.notInCall in step with the telephony call state: idle sets it true, while an
 * off-hook call and a ringing phone both set it false. The proximity and tilt detectors read this
 * flag and ignore their sensor events while it is false.
 */
package grandmaster.awesomeonoff.manager;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import grandmaster.awesomeonoff.AppState;
import grandmaster.awesomeonoff.Logger;

/**
 * A custom PhoneStateListener.
 */
class CallStateListener extends PhoneStateListener {
	final CallStateMonitor monitor;

	CallStateListener(CallStateMonitor monitor) {
		this.monitor = monitor;
	}

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
    	// Any other state code leaves the flag as it was.
    	switch(state) {
    	case TelephonyManager.CALL_STATE_IDLE:
    		try {
    			Logger.log("CALL_STATE_IDLE");
        		AppState.notInCall = true;
    		}
    		catch (Exception e) {
    			Logger.error(e.getMessage());
    		}
    		break;
    	case TelephonyManager.CALL_STATE_OFFHOOK:
    		try {
    			Logger.log("CALL_STATE_OFFHOOK");
        		AppState.notInCall = false;
    		}
    		catch (Exception e) {
    			Logger.error(e.getMessage());
    		}
    		break;
    	case TelephonyManager.CALL_STATE_RINGING:
    		try {
    			Logger.log("CALL_STATE_RINGING");
        		AppState.notInCall = false;
    		}
    		catch (Exception e) {
    			Logger.error(e.getMessage());
    		}
    		break;
    	default:
    		break;
    	}
    }
}
