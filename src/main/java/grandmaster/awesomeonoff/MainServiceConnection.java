/*
 * Links a bound MainService to SettingsActivity: on connect it casts the binder to ServiceBinder
 * and stores the service in activity.mService, and it clears that field again on disconnect.
 */
package grandmaster.awesomeonoff;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MainServiceConnection implements ServiceConnection {
	final SettingsActivity activity;
	
	MainServiceConnection(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.log("");
		
		ServiceBinder mainServiceBinder = (ServiceBinder) service;
		activity.mService  = mainServiceBinder.getMainService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.log("");
		activity.mService = null;
	}	
}
