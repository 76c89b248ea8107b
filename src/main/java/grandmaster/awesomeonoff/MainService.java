/*
 * Long-running service that copies user settings from the default SharedPreferences into the
 * static AppState, creates the helper objects (sound, call state, vibration, screen-state and
 * orientation receivers, tilt and proximity detectors) and starts the ScreenController. While it
 * runs, it listens for preference changes and maps each known key to a setter. Each setter updates
 * AppState, and some also start or stop a detector or the foreground notification. onStartCommand
 * also starts a licence check. onDestroy shows a not-licensed message when a stop was requested,
 * saves the ad counter, removes the notification, unregisters the listener and stops the
 * controller. The setters use helpers that only onStartCommand creates, so a start command must
 * come first.
 */
package grandmaster.awesomeonoff;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.ServerManagedPolicy;

import grandmaster.awesomeonoff.manager.CallStateMonitor;
import grandmaster.awesomeonoff.manager.DeviceAdminManager;
import grandmaster.awesomeonoff.manager.OrientationReceiver;
import grandmaster.awesomeonoff.manager.ProximityGestureDetector;
import grandmaster.awesomeonoff.manager.ScreenController;
import grandmaster.awesomeonoff.manager.ScreenStateReceiver;
import grandmaster.awesomeonoff.manager.SoundPlayer;
import grandmaster.awesomeonoff.manager.TiltScreenOn;
import grandmaster.awesomeonoff.manager.VibrationHelper;

/**
 * The preference listener is registered in onStartCommand, so change callbacks arrive only after
 * the first start command.
 */
public class MainService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener
{
	// placeholder salt; use 20 random bytes of your own
	private static final byte[] obfuscationSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * The same binder instance is returned to every client in onBind.
	 */
	private final IBinder binder = new ServiceBinder(this);
	private int notificationId = R.string.app_name;
	/**
	 * Set in onStartCommand. Each start command replaces this checker and its callback with new
	 * ones.
	 */
	LicenseChecker licenseChecker;
	ServiceStopCallback licenseCallback;
	/**
	 * Assigned in every onStartCommand. onSharedPreferenceChanged and onDestroy read and write
	 * settings through this field, so both depend on a start command having run.
	 */
	SharedPreferences preferences;

	/**
	 * Left empty because all setup happens in onStartCommand, so it repeats on every start
	 * command.
	 */
	@Override
	public void onCreate()
	{

	}

	/**
	 * Builds a notification whose tap opens SettingsActivity, then makes the service foreground
	 * with it.
	 */
	private void showForegroundNotification()
	{
		Logger.log("");
		CharSequence title = getText(R.string.app_name);
		Notification notification = new Notification(R.drawable.notification, title, System.currentTimeMillis());
		Intent settingsActivity = new Intent(this, SettingsActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, settingsActivity, 0);
		notification.setLatestEventInfo(this, getText(R.string.service_info), title, contentIntent);
		// The id is the app name's string resource id. stopForeground(true) removes this same
		// notification.
		startForeground(notificationId, notification);
	}

	private void hideForegroundNotification()
	{
		Logger.log("");
		stopForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int startFlags, int startId)
	{
		// Logging is switched off at every start. The logging_enabled setting below then switches
		// it back on.
		Logger.setEnabled(false);
		Logger.log("ServiceMain received start id " + startId + ": " + intent);
		// The DevicePolicyManager and admin component are created only once and then kept in
		// AppState for later start commands.
		if (AppState.devicePolicyManager == null)
		{
			AppState.devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			AppState.adminComponent = new ComponentName(this, DeviceAdminManager.class);
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		Logger.setEnabled(preferences.getBoolean("logging_enabled", false));
		// Screen lock permission comes from whether device admin is active, not from the
		// screen_lock_permission_enabled preference, which is read only when it later changes.
		AppState.setScreenLockPermission(AppState.isDeviceAdminActive());
		AppState.setAllowCpuOff(preferences.getBoolean("allow_cpu_off", false));
		// List preferences hold numbers as strings, so they are parsed here, and a non-numeric
		// value throws NumberFormatException out of onStartCommand. Example: the default "600000"
		// gives a backup delay of 600000 ms, ten minutes.
		AppState.setBackupDelay(Integer.parseInt(preferences.getString("cpu_off_delay", "600000")));
		AppState.setAwesomeOnEnabled(preferences.getBoolean("awesome_on_enabled", true));
		AppState.setAwesomeOnVibrate(preferences.getBoolean("awesome_on_vibrate_enabled", true));
		AppState.setAwesomeOnSensitivity(Integer.parseInt(preferences.getString("awesome_on_sensitivity", "2")));
		AppState.setAwesomeOnBypassLockscreen(preferences.getBoolean("awesome_on_bypass_lockscreen", true));
		AppState.setAwesomeOffEnabled(preferences.getBoolean("awesome_off_enabled", true));
		AppState.setAwesomeOffVibrate(preferences.getBoolean("awesome_off_vibrate_enabled", true));
		AppState.setAwesomeOffLandscape(preferences.getBoolean("awesome_off_landscape_enabled", false));
		// The awesome_off_sensitivity setting becomes AppState's retry count, 1000 by default.
		AppState.setRetryCount(Integer.parseInt(preferences.getString("awesome_off_sensitivity", "1000")));
		AppState.setNotificationEnabled(preferences.getBoolean("notification_enabled", true));
		AppState.setUltimateAwesomeOffEnabled(preferences.getBoolean("ultimate_awesome_off_enabled", false));
		AppState.setUltimateAwesomeOffSound(preferences.getBoolean("ultimate_awesome_off_sound_enabled", false));
		AppState.setStartServiceOnBoot(preferences.getBoolean("start_service_on_boot", false));
		// adCount is restored here and written back in onDestroy, so it carries over between
		// service runs.
		AppState.adCount = preferences.getInt("ad_counter", 0);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Seeds AppState's screen flag before the detectors exist; setAwesomeOnEnabled and
		// setAwesomeOffEnabled branch on this flag.
		AppState.setScreenOn(pm.isScreenOn());

		// Registered only after every setting above is loaded, so change callbacks never see a
		// half-filled AppState.
		preferences.registerOnSharedPreferenceChangeListener(this);
		Logger.log("screenIsOn:%0", AppState.isScreenOn());

		// check curret device orientation
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Logger.log("LANDSCAPE");
			AppState.setLandscape(true);
		}
		else
		{
			Logger.log("PORTRAIT");
			AppState.setLandscape(false);
		}

		// When the notification is disabled, the service is not made foreground at start.
		if (AppState.isNotificationEnabled())
		{
			showForegroundNotification();
		}

		licenseCallback = new ServiceStopCallback(this);
		String deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Logger.log("deviceId:%0", deviceId);
		licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(obfuscationSalt, getPackageName(), deviceId)), "BASE64_PUBLIC_KEY_PLACEHOLDER");
		// checkAccess runs asynchronously: the result reaches licenseCallback later, while the
		// rest of onStartCommand goes on.
		licenseChecker.checkAccess(licenseCallback);

		// The helpers are built again on every start command, replacing any earlier instances held
		// in AppState.
		AppState.soundPlayer = new SoundPlayer(this);
		AppState.callStateMonitor = new CallStateMonitor(this);
		AppState.vibrationHelper = new VibrationHelper(this);
		AppState.screenStateReceiver = new ScreenStateReceiver(this);
		AppState.orientationReceiver = new OrientationReceiver(this);
		AppState.tiltScreenOn = new TiltScreenOn(this);
		AppState.proximityDetector = new ProximityGestureDetector(this);
		AppState.screenController = new ScreenController();

		// The new TiltScreenOn gets the loaded sensitivity here, and setAwesomeOnSensitivity
		// repeats this on later changes.
		AppState.tiltScreenOn.setSensitivity(AppState.getAwesomeOnSensitivity());
		AppState.screenController.start();
		Toast.makeText(this, R.string.service_started, Toast.LENGTH_SHORT).show();
		// START_STICKY has the system recreate the service after it is killed and call
		// onStartCommand again, possibly with a null intent.
		return START_STICKY;
	}

	/**
	 * Each setter logs the new value and stores it in AppState. Only the sensitivity, awesome-on,
	 * awesome-off and notification setters also act on a live helper or on the notification.
	 */
	void setCpuOffDelay(int milliseconds)
	{
		Logger.log("value:%0", milliseconds);
		AppState.setBackupDelay(milliseconds);
	}

	void setScreenLockPermission(boolean enable)
	{
		Logger.log("enable:%0", enable);
		AppState.setScreenLockPermission(enable);
	}

	void setAwesomeOnSensitivity(int value)
	{
		Logger.log("value:%0", value);
		AppState.setAwesomeOnSensitivity(value);
		// Also pushes the value to the live tilt detector, which exists only after onStartCommand.
		AppState.tiltScreenOn.setSensitivity(value);
	}

	void setAllowCpuOff(boolean enable)
	{
		Logger.log("enable:%0", enable);
		AppState.setAllowCpuOff(enable);
	}

	void setAwesomeOffSensitivity(int value)
	{
		Logger.log("value:%0", value);
		AppState.setRetryCount(value);
	}

	void setAwesomeOnEnabled(boolean enable)
	{
		Logger.log("enable:%0", enable);
		AppState.setAwesomeOnEnabled(enable);
		// Tilt wake-up is toggled only while the screen is off. With the screen on, only the flag
		// changes.
		if (!AppState.isScreenOn())
		{
			if (AppState.isAwesomeOnEnabled())
				AppState.tiltScreenOn.start();
			else
				AppState.tiltScreenOn.stop();
		}
	}

	void setAwesomeOnVibrate(boolean enable)
	{
		Logger.log("enable:%0", enable);
		AppState.setAwesomeOnVibrate(enable);
	}

	void setAwesomeOnBypassLockscreen(boolean enable)
	{
		Logger.log("enable:%0", enable);
		AppState.setAwesomeOnBypassLockscreen(enable);
	}

	void setAwesomeOffEnabled(boolean enable)
	{
		Logger.log("enable:%0", enable);
		AppState.setAwesomeOffEnabled(enable);
		// Mirrors setAwesomeOnEnabled: the proximity detector is toggled only while the screen is
		// on. With the screen off, only the flag is stored.
		if (AppState.isScreenOn())
		{
			if (enable)
				AppState.proximityDetector.start();
			else
				AppState.proximityDetector.stop();
		}
	}

	void setAwesomeOffVibrate(boolean enable)
	{
		Logger.log("enable:%0", enable);
		AppState.setAwesomeOffVibrate(enable);
	}

	void setAwesomeOffLandscape(boolean enable)
	{
		Logger.log("enable:%0", enable);
		AppState.setAwesomeOffLandscape(enable);
	}

	void setNotificationEnabled(boolean enable)
	{
		Logger.log("value:%0", enable);
		AppState.setNotificationEnabled(enable);
		// Shows or removes the foreground notification at once, besides storing the flag.
		if (enable)
			showForegroundNotification();
		else
			hideForegroundNotification();
	}

	void setUltimateAwesomeOffEnabled(boolean enable)
	{
		Logger.log("value:%0", enable);
		AppState.setUltimateAwesomeOffEnabled(enable);
	}

	void setUltimateAwesomeOffPowerButton(boolean enable)
	{
		Logger.log("value:%0", enable);
		// ultimate_awesome_off_with_power_button_enabled is read only here, when it changes, and
		// never in onStartCommand.
		AppState.setUltimateAwesomeOffPowerButton(enable);
	}

	void setUltimateAwesomeOffSound(boolean value)
	{
		Logger.log("value:%0", value);
		AppState.setUltimateAwesomeOffSound(value);
	}

	// is called when service is already running and preference changes.
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		Logger.log("%0", key);
		// Keys not listed here are ignored. Numeric settings are parsed from strings, so the same
		// NumberFormatException case as in onStartCommand applies.
		if (key.equals("screen_lock_permission_enabled"))
			setScreenLockPermission(preferences.getBoolean("screen_lock_permission_enabled", false));
		else if (key.equals("allow_cpu_off"))
			setAllowCpuOff(preferences.getBoolean("allow_cpu_off", false));
		else if (key.equals("cpu_off_delay"))
			setCpuOffDelay(Integer.parseInt(preferences.getString("cpu_off_delay", "600000")));
		else if (key.equals("awesome_on_enabled"))
			setAwesomeOnEnabled(preferences.getBoolean("awesome_on_enabled", false));
		else if (key.equals("awesome_on_vibrate_enabled"))
			setAwesomeOnVibrate(preferences.getBoolean("awesome_on_vibrate_enabled", false));
		else if (key.equals("awesome_on_sensitivity"))
			setAwesomeOnSensitivity(Integer.parseInt(preferences.getString("awesome_on_sensitivity", "2")));
		else if (key.equals("awesome_on_bypass_lockscreen"))
			setAwesomeOnBypassLockscreen(preferences.getBoolean("awesome_on_bypass_lockscreen", false));
		else if (key.equals("awesome_off_enabled"))
			setAwesomeOffEnabled(preferences.getBoolean("awesome_off_enabled", false));
		else if (key.equals("awesome_off_vibrate_enabled"))
			setAwesomeOffVibrate(preferences.getBoolean("awesome_off_vibrate_enabled", false));
		else if (key.equals("awesome_off_landscape_enabled"))
			setAwesomeOffLandscape(preferences.getBoolean("awesome_off_landscape_enabled", false));
		else if (key.equals("awesome_off_sensitivity"))
			setAwesomeOffSensitivity(Integer.parseInt(preferences.getString("awesome_off_sensitivity", "1000")));
		else if (key.equals("notification_enabled"))
			setNotificationEnabled(preferences.getBoolean("notification_enabled", false));
		else if (key.equals("ultimate_awesome_off_enabled"))
			setUltimateAwesomeOffEnabled(preferences.getBoolean("ultimate_awesome_off_enabled", false));
		else if (key.equals("ultimate_awesome_off_with_power_button_enabled"))
			setUltimateAwesomeOffPowerButton(preferences.getBoolean("ultimate_awesome_off_with_power_button_enabled", false));
		else if (key.equals("ultimate_awesome_off_sound_enabled"))
			setUltimateAwesomeOffSound(preferences.getBoolean("ultimate_awesome_off_sound_enabled", false));
		else if (key.equals("start_service_on_boot"))
			setStartServiceOnBoot(preferences.getBoolean("start_service_on_boot", false));
	}

	void setStartServiceOnBoot(boolean value)
	{
		Logger.log("value:%0", value);
		AppState.setStartServiceOnBoot(value);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Logger.log("");
		return binder;
	}

	@Override
	public void onDestroy()
	{
		Logger.log("");
		// A requested stop shows a long toast with the reason number between the two not-licensed
		// texts, for example reason 3 gives text1 + " 3.  " + text2. The request and reason are
		// then cleared so a later destroy does not repeat the toast.
		if (AppState.isStopRequested())
		{
			String reason = " " + AppState.getStopReason() + ".  ";
			String msg = getText(R.string.not_licensed1) + reason + getText(R.string.not_licensed2);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			AppState.setStopRequested(false);
			AppState.setStopReason(0);
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("ad_counter", AppState.adCount);
		// commit() writes synchronously, so the counter is stored before the service is gone.
		editor.commit();

		hideForegroundNotification();

		// Both steps share one try. If unregistering throws, the controller is not stopped and the
		// error is only logged.
		try
		{
			preferences.unregisterOnSharedPreferenceChangeListener(this);
			AppState.screenController.stop();
		}
		catch (Exception e)
		{
			Logger.logError(e.toString());
		}

		Toast.makeText(this, R.string.service_stopped, Toast.LENGTH_SHORT).show();
	}
}
