/*
 * Keeps the app's shared state in static fields: the device-policy handles used for screen-lock
 * permission, references to the manager objects, user settings with their defaults, and runtime
 * flags about the screen, calls and stopping. Each private value has its own lock object, which
 * its setter synchronizes on where a setter exists; getters read the field without locking.
 * Device-admin checks need devicePolicyManager and adminComponent to be assigned first, which
 * SettingsActivity does in onCreate. A separate helper scans the system's running services to find
 * MainService.
 */
package grandmaster.awesomeonoff;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import grandmaster.awesomeonoff.manager.CallStateMonitor;
import grandmaster.awesomeonoff.manager.OrientationReceiver;
import grandmaster.awesomeonoff.manager.ProximityGestureDetector;
import grandmaster.awesomeonoff.manager.ScreenController;
import grandmaster.awesomeonoff.manager.ScreenStateReceiver;
import grandmaster.awesomeonoff.manager.SoundPlayer;
import grandmaster.awesomeonoff.manager.TiltScreenOn;
import grandmaster.awesomeonoff.manager.VibrationHelper;

/**
 * Every member is static, so values persist for the life of the process and one copy is shared by
 * every activity, service and listener in it.
 */
public class AppState {
	/**
	 * Assigned together with adminComponent the first time SettingsActivity is created; until then
	 * isDeviceAdminActive logs an error and returns false.
	 */
	public static DevicePolicyManager devicePolicyManager;
	/**
	 * Identifies DeviceAdminManager as the admin component; AdminToggleClickListener passes it
	 * both to removeActiveAdmin and in the add-admin request.
	 */
	public static ComponentName adminComponent;

	/**
	 * Shared references to the manager objects; they start null and nothing in this class assigns
	 * them, so code reading them must not assume they are set.
	 */
	public static SoundPlayer soundPlayer;
	
	public static CallStateMonitor callStateMonitor;
	public static ScreenStateReceiver screenStateReceiver;

	public static VibrationHelper vibrationHelper;

	public static TiltScreenOn tiltScreenOn;
	public static ProximityGestureDetector proximityDetector;
	public static OrientationReceiver orientationReceiver;

	public static ScreenController screenController;

	/**
	 * User settings: each starts at the default shown here and changes only through its setter, if
	 * it has one; the paired Object serves solely as the monitor for that setter.
	 */
	private static boolean allowCpuOff = false;
	private static Object allowCpuOffLock = new Object();
	private static boolean awesomeOnEnabled = false;
	private static Object awesomeOnEnabledLock = new Object();
	private static int cpuOffDelay = 30000;
	private static Object cpuOffDelayLock = new Object();
	private static boolean awesomeOnVibrate = true;
	private static Object awesomeOnVibrateLock = new Object();
	private static boolean awesomeOnBypassLockscreen = true;
	private static Object awesomeOnBypassLockscreenLock = new Object();
	private static int backupDelay = 600000;
	private static Object backupDelayLock = new Object();

	private static boolean awesomeOffEnabled = false;
	private static Object awesomeOffEnabledLock = new Object();
	private static boolean awesomeOffVibrate = false;
	private static Object awesomeOffVibrateLock = new Object();
	/**
	 * Stored as an int level with default 2; setAwesomeOnSensitivity applies no range check.
	 */
	private static int awesomeOnSensitivity = 2;
	private static Object awesomeOnSensitivityLock = new Object();
	private static boolean awesomeOffLandscape = false;
	private static Object awesomeOffLandscapeLock = new Object();
	private static boolean notificationEnabled = false;
	private static Object notificationEnabledLock = new Object();
	private static boolean ultimateAwesomeOffEnabled = false;
	private static Object ultimateAwesomeOffEnabledLock = new Object();
	private static boolean ultimateAwesomeOffPowerButton = false;
	private static Object ultimateAwesomeOffPowerButtonLock = new Object();
	private static boolean ultimateAwesomeOffSound = false;
	private static Object ultimateAwesomeOffSoundLock = new Object();
	/**
	 * Defaults to 1000; setRetryCount stores any int, zero and negative values included.
	 */
	private static int retryCount = 1000;
	private static Object retryCountLock = new Object();
	private static boolean startServiceOnBoot = false;
	private static Object startServiceOnBootLock = new Object();

	/**
	 * Call-related and unlock-related preferences, all false by default.
	 */
	private static boolean screenOnAfterCall = false;
	private static Object screenOnAfterCallLock = new Object();
	private static boolean awesomeOffAfterCall = false;
	private static Object awesomeOffAfterCallLock = new Object();
	private static boolean lockAfterCall = false;
	private static Object lockAfterCallLock = new Object();
	private static boolean wakeAfterCall = false;
	private static Object wakeAfterCallLock = new Object();
	private static boolean wakeOnUnlock = false;
	private static Object wakeOnUnlockLock = new Object();
	private static boolean notifyOnUnlock = false;
	private static Object notifyOnUnlockLock = new Object();

	/**
	 * Runtime state rather than preferences: current screen and orientation status and in-progress
	 * flags, each starting false and kept under its own lock like the settings.
	 */
	private static boolean screenOn = false;
	private static Object screenOnLock = new Object();
	private static boolean landscape = false;
	private static Object landscapeLock = new Object();
	private static boolean tiltTriggered = false;
	private static Object tiltTriggeredLock = new Object();
	private static boolean lockInProgress = false;
	private static Object lockInProgressLock = new Object();
	private static boolean screenLockPermission = false;
	private static Object screenLockPermissionLock = new Object();

	/**
	 * isAdActivityRunning only tests this for null; nothing in this class assigns or clears it.
	 */
	public static AdActivity adActivity = null;
	public static int adCount = 0;

	public static boolean stopRequested = false;
	public static Object stopRequestedLock = new Object();
	/**
	 * Starts at 0, a value ServiceStopCallback never writes; that class stores 561 or one of 1, 2,
	 * 3 and 5 here.
	 */
	public static int stopReason = 0;
	public static Object stopReasonLock = new Object();

	/**
	 * Public flags without locks; they are read and written directly, so no synchronization
	 * applies to them.
	 */
	public static boolean firstLaunch = true;
	public static boolean adminPromptShown = false;
	public static boolean serviceRunning = false;

	public static boolean notInCall = true;
	public static boolean orientationChangePending = false;
	public static boolean thirdSwipeHandled = false;

	// properties
	public static void setAllowCpuOff(boolean b) {
		synchronized (AppState.allowCpuOffLock) {
			allowCpuOff = b;
		}
	}

	public static boolean isAllowCpuOff() {
		return allowCpuOff;
	}

	public static void setAwesomeOnEnabled(boolean b) {
		synchronized (awesomeOnEnabledLock) {
			awesomeOnEnabled = b;
		}
	}

	public static boolean isAwesomeOnEnabled() {
		return awesomeOnEnabled;
	}

	public static void setAwesomeOnVibrate(boolean b) {
		synchronized (awesomeOnVibrateLock) {
			awesomeOnVibrate = b;
		}
	}

	public static boolean isAwesomeOnVibrate() {
		return awesomeOnVibrate;
	}

	public static void setAwesomeOnBypassLockscreen(boolean b) {
		synchronized (awesomeOnBypassLockscreenLock) {
			awesomeOnBypassLockscreen = b;
		}
	}

	/**
	 * Stores the delay as given, default 600000, with no lower bound.
	 */
	public static void setBackupDelay(int delay) {
		synchronized (backupDelayLock) {
			backupDelay = delay;
		}
	}

	public static boolean isAwesomeOnBypassLockscreen() {
		return awesomeOnBypassLockscreen;
	}

	public static int getBackupDelay() {
		return backupDelay;
	}

	public static void setAwesomeOffEnabled(boolean b) {
		synchronized (awesomeOffEnabledLock) {
			awesomeOffEnabled = b;
		}
	}

	public static void setAwesomeOffVibrate(boolean b) {
		synchronized (awesomeOffVibrateLock) {
			awesomeOffVibrate = b;
		}
	}

	public static boolean isAwesomeOffEnabled() {
		return awesomeOffEnabled;
	}

	public static boolean isAwesomeOffVibrate() {
		return awesomeOffVibrate;
	}

	public static void setAwesomeOnSensitivity(int sensitivity) {
		synchronized (awesomeOnSensitivityLock) {
			awesomeOnSensitivity = sensitivity;
		}
	}

	public static int getAwesomeOnSensitivity() {
		return awesomeOnSensitivity;
	}

	public static void setAwesomeOffLandscape(boolean b) {
		synchronized (awesomeOffLandscapeLock) {
			awesomeOffLandscape = b;
		}
	}

	public static boolean isAwesomeOffLandscape() {
		return awesomeOffLandscape;
	}

	public static void setNotificationEnabled(boolean b) {
		synchronized (notificationEnabledLock) {
			notificationEnabled = b;
		}
	}

	public static boolean isNotificationEnabled() {
		return notificationEnabled;
	}

	public static void setUltimateAwesomeOffEnabled(boolean b) {
		synchronized (ultimateAwesomeOffEnabledLock) {
			ultimateAwesomeOffEnabled = b;
		}
	}

	public static boolean isUltimateAwesomeOffEnabled() {
		return ultimateAwesomeOffEnabled;
	}

	public static void setUltimateAwesomeOffPowerButton(boolean b) {
		synchronized (ultimateAwesomeOffPowerButtonLock) {
			ultimateAwesomeOffPowerButton = b;
		}
	}

	public static boolean isUltimateAwesomeOffPowerButton() {
		return ultimateAwesomeOffPowerButton;
	}

	public static void setUltimateAwesomeOffSound(boolean b) {
		synchronized (ultimateAwesomeOffSoundLock) {
			ultimateAwesomeOffSound = b;
		}
	}

	public static boolean isUltimateAwesomeOffSound() {
		return ultimateAwesomeOffSound;
	}

	public static void setRetryCount(int newRetryCount) {
		synchronized (retryCountLock) {
			retryCount = newRetryCount;
		}
	}

	public static int getRetryCount() {
		return retryCount;
	}

	public static void setStartServiceOnBoot(boolean b) {
		synchronized (startServiceOnBootLock) {
			startServiceOnBoot = b;
		}
	}

	// after call
	public static void setScreenOnAfterCall(boolean b) {
		synchronized (screenOnAfterCallLock) {
			screenOnAfterCall = b;
		}
	}

	public static boolean isScreenOnAfterCall() {
		return screenOnAfterCall;
	}

	public static void setAwesomeOffAfterCall(boolean b) {
		synchronized (awesomeOffAfterCallLock) {
			awesomeOffAfterCall = b;
		}
	}

	public static boolean isAwesomeOffAfterCall() {
		return awesomeOffAfterCall;
	}

	public static void setLockAfterCall(boolean b) {
		synchronized (lockAfterCallLock) {
			lockAfterCall = b;
		}
	}

	public static void setWakeAfterCall(boolean b) {
		synchronized (wakeAfterCallLock) {
			wakeAfterCall = b;
		}
	}

	public static boolean isWakeAfterCall() {
		return wakeAfterCall;
	}

	// screen
	public static void setWakeOnUnlock(boolean b) {
		synchronized (wakeOnUnlockLock) {
			wakeOnUnlock = b;
		}
	}

	public static void setNotifyOnUnlock(boolean b) {
		synchronized (notifyOnUnlockLock) {
			notifyOnUnlock = b;
		}
	}

	public static boolean isNotifyOnUnlock() {
		return notifyOnUnlock;
	}

	/**
	 * Holds the last screen state written; isScreenOn returns it, false before any write.
	 */
	public static void setScreenOn(boolean b) {
		synchronized (screenOnLock) {
			screenOn = b;
		}
	}

	public static boolean isScreenOn() {
		return screenOn;
	}

	public static void setLandscape(boolean b) {
		synchronized (landscapeLock) {
			landscape = b;
		}
	}

	public static boolean isLandscape() {
		return landscape;
	}

	public static void setTiltTriggered(boolean b) {
		synchronized (tiltTriggeredLock) {
			tiltTriggered = b;
		}
	}

	public static void setLockInProgress(boolean b) {
		synchronized (lockInProgressLock) {
			lockInProgress = b;
		}
	}

	public static void setScreenLockPermission(boolean b) {
		synchronized (screenLockPermissionLock) {
			screenLockPermission = b;
		}
	}

	// MainService
	public static void setStopRequested(boolean stopRequested) {
		// ServiceStopCallback calls this, then setStopReason, then stopSelf; the two values sit
		// under separate locks, so each is updated independently.
		synchronized (stopRequestedLock) {
			AppState.stopRequested = stopRequested;
		}
	}

	public static void setStopReason(int stopReason) {
		synchronized (stopReasonLock) {
			AppState.stopReason = stopReason;
		}
	}

	public static boolean isStopRequested() {
		return stopRequested;
	}

	public static int getStopReason() {
		return stopReason;
	}

	public static boolean isAdActivityRunning() {
		return adActivity != null;
	}

	// Device Admin
	public static boolean isDeviceAdminActive() {
		// Returns false both when admin is inactive and when either handle is still null; the two
		// cases differ only in the error log, which Logger emits only while logging is enabled.
		if (devicePolicyManager != null && adminComponent != null)
			return devicePolicyManager.isAdminActive(adminComponent);
		else
			Logger.logError("dpm or deviceAdmin is null");

		return false;
	}

	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Walks every running service that ActivityManager reports, Integer.MAX_VALUE meaning no
		// cap on the list, and returns on the first match.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// Matches only a class named MainService directly in the app's package: for package
			// grandmaster.awesomeonoff the target is grandmaster.awesomeonoff.MainService, so a
			// service moved to a subpackage would never match.
			if ((context.getPackageName() + ".MainService").equals(service.service
					.getClassName()))
				return true;
		}
		return false;
	}
}
