/*
 * Connects the screen, call and orientation sources to the gesture detectors. start registers the
 * receivers and the call monitor, adds itself as a screen and orientation listener, and starts
 * proximity detection when the screen is on or tilt detection when it is off. Screen changes then
 * switch between the two: screen on runs proximity, screen off runs tilt, and in ultimate mode the
 * proximity teardown is delayed so that a third swipe can still be caught.
 */
package grandmaster.awesomeonoff.manager;

import android.os.Handler;

import grandmaster.awesomeonoff.AppState;
import grandmaster.awesomeonoff.Logger;
import grandmaster.awesomeonoff.OrientationListener;
import grandmaster.awesomeonoff.ScreenStateListener;

/**
 * Starts and stops the receivers and sensor listeners as the screen state and orientation change.
 */
public class ScreenController implements OrientationListener, ScreenStateListener {
    public ScreenController()
    {
    	Logger.log("");
    }

    public void start() {
    	Logger.log("");

        // vibrate relies on this init, so it runs before any detector can start.
        AppState.vibrationHelper.init();

    	AppState.screenStateReceiver.register();
    	AppState.callStateMonitor.start();
    	AppState.screenStateReceiver.addListener(this);
    	AppState.orientationReceiver.addListener(this);

    	if (AppState.isScreenOn() && AppState.isAwesomeOffEnabled()) {
    		AppState.orientationReceiver.register();
    		AppState.proximityDetector.start();
    	}
    	else if (!AppState.isScreenOn() && AppState.isAwesomeOnEnabled()) {
    		AppState.tiltScreenOn.start();
    	}
    }

    public void stop() {
    	Logger.log("");

    	AppState.screenStateReceiver.removeListener(this);
    	AppState.callStateMonitor.stop();
    	AppState.screenStateReceiver.unregister();

    	AppState.vibrationHelper.release();
    	AppState.proximityDetector.stop();
    	AppState.orientationReceiver.unregister();
    	AppState.tiltScreenOn.stop();
    }

    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
    	Logger.log("%0", isScreenOn);

    	if (!isScreenOn) {
			// A pending orientation change stops every detector, tilt included, and starts none.
			if (AppState.orientationChangePending) {
				AppState.orientationChangePending = false;

        		AppState.proximityDetector.reset();
        		AppState.orientationReceiver.unregister();
        		AppState.proximityDetector.stop();
        		AppState.tiltScreenOn.stop();
			}
			else if (!AppState.isUltimateAwesomeOffEnabled()) {
	    		AppState.proximityDetector.reset();
	    		AppState.orientationReceiver.unregister();
	    		AppState.proximityDetector.stop();

	    		if (AppState.isAwesomeOnEnabled()) {
	    			AppState.tiltScreenOn.start();
	    		}
			}
			else {
				//Keep listening for a third swipe until the retry window has passed
				Handler handler = new Handler();
    	    	// Proximity stays registered until DelayedTeardown runs after the retry count, and
    	    	// that task then decides whether tilt starts.
    	    	handler.postDelayed(new DelayedTeardown(this), AppState.getRetryCount());
			}
    	}
    	else {
    		if (AppState.isAwesomeOffEnabled()) {
    			AppState.orientationReceiver.register();
        		AppState.proximityDetector.start();
    		}
    		// Tilt is stopped on every screen-on, even when Awesome Off is disabled.
    		AppState.tiltScreenOn.stop();
    	}
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
    	if (isLandscape) {
    		//Stop the proximity detector in landscape unless proximity is enabled there
    		if (!AppState.isAwesomeOffLandscape()) {
    			AppState.proximityDetector.stop();
    		}
    	}
    	else {
    		//Start the proximity detector again on orientation change to portrait
    		AppState.proximityDetector.start();
    	}
    }
}
