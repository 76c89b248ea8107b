/*
 * Watches the accelerometer while the screen is off and launches ScreenOnActivity when the rounded
 * Y-axis reading moves up across the sensitivity band. start may take a partial wake lock, either
 * indefinite or timed by the backup delay, and registers for sensor events; stop releases the lock
 * and clears the reading history. onSensorChanged compares each reading with the previous one held
 * in lastValue, and setSensitivity chooses the band edges yLower and yUpper.
 */
package grandmaster.awesomeonoff.manager;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import grandmaster.awesomeonoff.AppState;
import grandmaster.awesomeonoff.Logger;
import grandmaster.awesomeonoff.ScreenOnActivity;

/**
 * Listens to the accelerometer while the screen is off and launches the
 * screen on activity when the device is tilted.
 */
public class TiltScreenOn implements SensorEventListener
{
    Context context;
    SensorManager sm;
    boolean listening = false;
    boolean firstReading = false;
    /**
     * A placeholder before any reading is stored; the firstReading flag, not this value, decides
     * when comparisons begin.
     */
    int lastValue = -100;
    int initialValue = -100;
    int yLower = 3;
    int yUpper = 4;
    int yLowerDefault = 3;
    int yUpperDefault = 4;

    PowerManager.WakeLock wakeLock = null;

    public TiltScreenOn(Context context) {
    	Logger.log("");
        this.context = context;
    }

    public void start() {
    	Logger.log("");
        if (!listening) {
        	// When the CPU may not sleep, an untimed lock keeps sensor events arriving for the
        	// whole screen-off period.
        	if (!AppState.isAllowCpuOff()) {
                PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "awesomeonoff");
                wakeLock.acquire();
                Logger.log("PARTIAL_WAKE_LOCK acquired.");
        	}
        	else if (AppState.getBackupDelay() > 0) {
                PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "awesomeonoff");
                // With reference counting off, a single release undoes the timed acquire, and the
                // lock lapses by itself after the backup delay if stop never runs.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire(AppState.getBackupDelay());
                Logger.log("PARTIAL_WAKE_LOCK acquired.  Timeout:%0", AppState.getBackupDelay());
        	}

        	sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            // Without an accelerometer, listening stays false, so stop does nothing; the wake
            // lock taken above is released here instead.
            if (sm.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0) {
                Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sm.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                listening = true;
            }
            else if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    public void stop() {
    	Logger.log("");
    	if (listening) {
            if (wakeLock != null) {
            	// A timed lock may already have lapsed, so isHeld is checked before releasing.
            	if (wakeLock.isHeld()) {
            	    wakeLock.release();
            	    Logger.log("PARTIAL_WAKE_LOCK released.");
            	}
            	else {
            	    Logger.log("No need to release PARTIAL_WAKE_LOCK. Already released.");
            	}
            }
            wakeLock = null;
            if (listening) {
                sm.unregisterListener(this);
            }
            listening = false;
            // Clearing these makes the next start use its first event as a fresh baseline instead
            // of comparing it with an old reading.
            firstReading = false;
            lastValue = -100;
    	}
    }

    public void setSensitivity(int sensitivity) {
        switch (sensitivity) {
            // Levels 1 to 6 move the band up one unit per level, from 2–3 to 7–8; level 2 and any
            // other value give the default band 3–4.
            case 1:
                yLower = 2;
                yUpper = 3;
                break;
            case 2:
                yLower = 3;
                yUpper = 4;
                break;
            case 3:
                yLower = 4;
                yUpper = 5;
                break;
            case 4:
                yLower = 5;
                yUpper = 6;
                break;
            case 5:
                yLower = 6;
                yUpper = 7;
                break;
            case 6:
                yLower = 7;
                yUpper = 8;
                break;
            default:
            	yLower = yLowerDefault;
            	yUpper = yUpperDefault;
                break;
        }
        Logger.log("yLower:%0, yUpper:%1", yLower, yUpper);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events are ignored during a call, while the ad activity runs, once the screen is on, or
        // when Awesome On is off, and lastValue is then left as it was.
        if (AppState.notInCall && !AppState.isAdActivityRunning() && !AppState.isScreenOn() && AppState.isAwesomeOnEnabled()) {

            // Rounding to whole units means jitter inside one unit is dropped by the repeat check
            // below.
            int y = Math.round(event.values[1]);

        	if (!firstReading) {
        		firstReading = true;
    		}
        	else {
        		//Filter out events with the same value coming back to back
                if (lastValue == y) {
                    return;
                }

                //Turn the screen on when the reading rises above yLower coming from below yUpper
                if (y > yLower && lastValue < yUpper) {
                    AppState.setTiltTriggered(true);
                	Logger.log("OK. Let's turn the screen on.");
                    this.launchScreenOnActivity();
                }
        	}

            lastValue = y;
        }
    }

    @Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

    /**
     * Starts the screen on activity in a new task.
     */
    void launchScreenOnActivity() {
        Intent activity = new Intent(context, ScreenOnActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activity);
    }
}
