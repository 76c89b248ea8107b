/*
 * Watches the proximity sensor for two quick covers and locks the device through the device policy
 * manager. A near reading with no lock pending either arms a window or, if it comes within
 * getRetryCount() milliseconds of the previous one, calls turnScreenOff. While a lock is pending,
 * a further near reading in ultimate mode counts as the third swipe and schedules
 * DelayedUltimateAwesomeOff. The timestamps and the pending flag persist across events; reset
 * clears all of them, stop only the timestamps.
 */
package grandmaster.awesomeonoff.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import grandmaster.awesomeonoff.AppState;
import grandmaster.awesomeonoff.Logger;

/**
 * Turns the screen off when the proximity sensor is swiped twice in quick succession.
 */
public class ProximityGestureDetector implements SensorEventListener {
    Context context;
    ActivityManager activityManager;
    boolean registered = false;
    SensorManager sensorManager;
    float maxRange;
    boolean screenOffPending = false;
    long lastSwipeTime = 0;
    long thirdSwipeTime = 0;

    public ProximityGestureDetector(Context context) {
        Logger.log("");
        this.context = context;
        activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void start() {
    	Logger.log("");
		// Starts in portrait, or in landscape when awesome off is enabled there.
		if (!registered && (AppState.isAwesomeOffLandscape() || !AppState.isLandscape())) {
			sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
			if (sensorManager.getSensorList(Sensor.TYPE_PROXIMITY).size() != 0) {
				Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				// A reading below this maximum counts as something near the sensor.
				maxRange = proximity.getMaximumRange();
				sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
				registered = true;
			}
		}
	}

    public void stop() {
    	Logger.log("");
    	if (registered) {
        	if (registered) {
        	    sensorManager.unregisterListener(this);
        	}
        	registered = false;
        	lastSwipeTime = 0;
        	thirdSwipeTime = 0;
    	}
    }

    /**
     * Called when the screen goes off, so the next near reading starts a fresh two-swipe sequence.
     */
    public void reset() {
		lastSwipeTime = 0;
		thirdSwipeTime = 0;
    	screenOffPending = false;
    }

    void turnScreenOff() {
    	if (!AppState.isDeviceAdminActive()) {
    		Logger.error("Cannot turn screen off.  Not Device Admin");
    	}
    	else {
    		if (AppState.adActivity != null) {
            	AppState.adActivity.finish();
    		}

    		// Both flags are set before lockNow and rolled back if it throws, so a failed lock
    		// does not block later gestures.
    		screenOffPending = true;
            AppState.setLockInProgress(true);
            Logger.log("Screen will turn off now.");

	    	try {
	    		AppState.devicePolicyManager.lockNow();
	    	}
	    	catch (Exception e) {
	    		Logger.error(e.toString());
	    		screenOffPending = false;
	            AppState.setLockInProgress(false);
	    	}
    	}
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    	if (AppState.notInCall && AppState.isDeviceAdminActive()) {
    		if (event.values[0] < maxRange) {
                if (!screenOffPending) {
                	//Look for the second swipe within the retry window of the first:
                	long diffNowAndLastSwipe = System.currentTimeMillis() - lastSwipeTime;
                	Logger.log("diffNowAndLastSwipe:%0", diffNowAndLastSwipe);

                	if (AppState.isAwesomeOffVibrate()) {
                    	AppState.vibrationHelper.vibrate(50);
                	}

                	// With a retry count of 500: a first swipe at t=10000 sees lastSwipeTime 0, a
                	// huge gap, so it only arms; a second swipe at t=10300 gives a gap of 300,
                	// within 500, so the device locks.
                	if (diffNowAndLastSwipe > AppState.getRetryCount()) {
                		//Too late.  Restart second swipe detection
                		thirdSwipeTime = 0;
                	}
                	else {
                		//Turn the screen off
                		turnScreenOff();
                	}

                	lastSwipeTime = System.currentTimeMillis();
                }
                else if (AppState.isUltimateAwesomeOffEnabled() && thirdSwipeTime == 0) {
                	thirdSwipeTime = System.currentTimeMillis();
                	Logger.log("thirdSwipeTime:%0", thirdSwipeTime);

                	if (AppState.isAwesomeOffVibrate()) {
                    	AppState.vibrationHelper.vibrate(50);
                	}

                	Logger.log("Ultimate Awesome Off");

                	//Start delay 1/2 retry count
					Handler handler = new Handler();
	    	    	// thirdSwipeTime stays nonzero until reset or stop clears it, so further near
	    	    	// readings do not post more delayed tasks.
	    	    	handler.postDelayed(new DelayedUltimateAwesomeOff(this), AppState.getRetryCount() / 2);
                }
            }
    	}
    }

    @Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
