/*
 * Turns screen on and off broadcasts into AppState updates, then notifies every added
 * ScreenStateListener with the stored screen state. Screen-on also refreshes the landscape flag,
 * clears the tilt trigger and counts toward showing the ad activity. Screen-off closes any open ad
 * activity and ends the lock in progress that the proximity detector started.
 */
package grandmaster.awesomeonoff.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import grandmaster.awesomeonoff.AdActivity;
import grandmaster.awesomeonoff.AppState;
import grandmaster.awesomeonoff.Logger;
import grandmaster.awesomeonoff.ScreenStateListener;

import java.util.Vector;

/**
 * A broadcast receiver for screen On and Off intents.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
	Context context;
	boolean registered = false;
    /**
     * ScreenController adds itself here in start and removes itself in stop.
     */
    private Vector listeners = new Vector();

    public ScreenStateReceiver(Context context) {
    	Logger.log("");
        this.context = context;
    }

    public void register() {
    	Logger.log("");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this, intentFilter);
        registered = true;
    }

    public synchronized void addListener(ScreenStateListener toAdd) {
    	Logger.log("");
        listeners.addElement(toAdd);
    }

    public void unregister() {
    	Logger.log("");
        if (registered) {
            context.unregisterReceiver(this);
        }
    }

    public synchronized void removeListener(ScreenStateListener toRemove) {
    	Logger.log("");
        listeners.removeElement(toRemove);
    }

    private void notifyListeners() {
		Logger.log("eventlisteners:%0", listeners.size());
    	for (int i = 0; i < listeners.size(); i++) {
    		((ScreenStateListener)listeners.get(i)).onScreenStateChanged(AppState.isScreenOn());
    	}
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	Logger.log(intent.getAction().toString());

    	if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
    		AppState.adCount += 1;
            AppState.setScreenOn(true);
            AppState.setTiltTriggered(false);

        	// Orientation is re-read on each screen-on because the orientation receiver is
        	// normally unregistered while the screen is off and can miss changes made then.
        	if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            	AppState.setLandscape(true);
            }
            else {
            	AppState.setLandscape(false);
            }

        	// The counter rises on each screen-on and launchAdActivity resets it to 0, so the ad
        	// appears on the 21st screen-on and every 21st one after that.
        	if (AppState.adCount > 20) {
	            this.launchAdActivity();
	        }
        }
    	else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            AppState.setScreenOn(false);

            if (AppState.adActivity != null) {
            	AppState.adActivity.finish();
            }
            // Clearing the flag here ends the lock that turnScreenOff marked as in progress.
            AppState.setLockInProgress(false);
        }
    	// Runs after the AppState updates, for either action, so listeners read the new screen
    	// state.
    	notifyListeners();
    }

    /**
     * Resets the ad counter and starts the ad activity in a new task.
     */
    void launchAdActivity() {
    	AppState.adCount = 0;
        Intent activity = new Intent(context, AdActivity.class);
        // The flag lets startActivity succeed from a context that is not an activity.
        activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activity);
    }
}
