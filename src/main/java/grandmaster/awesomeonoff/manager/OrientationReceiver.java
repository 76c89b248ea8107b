/*
 * Tracks orientation while registered: each configuration-change broadcast re-reads the current
 * orientation, stores it through AppState.setLandscape, then passes the new value to every added
 * listener. Registration is explicit through register and unregister, and the registered flag
 * makes a second unregister call do nothing.
 */
package grandmaster.awesomeonoff.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import grandmaster.awesomeonoff.AppState;
import grandmaster.awesomeonoff.Logger;
import grandmaster.awesomeonoff.OrientationListener;

import java.util.Vector;

/**
 * A broadcast receiver for orientation change events.
 */
public class OrientationReceiver extends BroadcastReceiver {
    Context context;
    boolean registered = false;
    /**
     * Vector synchronizes each add and get on its own; no method here removes a listener.
     */
    private Vector listeners = new Vector();

    public OrientationReceiver(Context context) {
    	Logger.log("");
        this.context = context;
    }

    public void register() {
        Logger.log("");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        context.registerReceiver(this, intentFilter);
        registered = true;
    }

    public synchronized void addListener(OrientationListener toAdd) {
    	Logger.log("");
        listeners.addElement(toAdd);
    }

    public void unregister() {
    	Logger.log("");
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    private void notifyListeners() {
        // Listeners receive AppState.isLandscape() rather than a value from the intent, so they
        // see what onReceive has just stored.
        Logger.log("eventlisteners:%0", listeners.size());
        for (int i = 0; i < listeners.size(); i++) {
        	((OrientationListener)listeners.get(i)).onOrientationChanged(AppState.isLandscape());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	Logger.log(intent.getAction().toString());

        // This broadcast fires for any configuration change, not only rotation, so listeners can
        // be told the same orientation twice in a row.
        if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
            Configuration configuration = context.getResources().getConfiguration();

            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            	Logger.log("LANDSCAPE");
            	AppState.setLandscape(true);
            }
            else {
            	Logger.log("PORTRAIT");
            	AppState.setLandscape(false);
            }
        }
        notifyListeners();
    }
}
