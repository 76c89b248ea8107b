/*
 * Activity launched to wake the screen. It vibrates if enabled and adds window flags that show it
 * over the lock screen, turn the screen on and keep it on, and it also dismisses the keyguard when
 * bypass is enabled. It registers with the screen-state receiver and hands itself to a
 * ScreenOnBackupTask run on a new thread. When a screen-on report reaches onScreenStateChanged,
 * finishOnce closes it, and repeated reports have no further effect.
 */
package grandmaster.awesomeonoff;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

public class ScreenOnActivity extends Activity implements ScreenStateListener
{
	/**
	 * Set on the first screen-on report, so finish() runs at most once.
	 */
	boolean finished = false;

	void finishOnce()
	{
		if (!finished)
		{
			finished = true;
			finish();
		}
	}

	void startScreenStateCheck()
	{
		Logger.log("");
		// This activity is passed as both arguments, and the task runs on a plain thread, not the
		// main thread.
		ScreenOnBackupTask screenStateChecker = new ScreenOnBackupTask(this, this);
		(new Thread(screenStateChecker)).start();
	}

	@Override
	public void onScreenStateChanged(boolean screenIsOn)
	{
		Logger.log("%0", screenIsOn);
		if (screenIsOn)
		{
			Logger.log("OK. Screen is on. finish Activity.");
			finishOnce();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Logger.log("");
		try
		{
			// Registered before the window flags are added. onDestroy removes the listener.
			AppState.screenStateReceiver.addListener(this);
			if (AppState.isAwesomeOnVibrate())
				AppState.vibrationHelper.vibrate(50L);
			// With the lock screen bypass the keyguard is also dismissed. Otherwise the activity only
			// shows over the lock screen.
			if (AppState.isAwesomeOnBypassLockscreen())
				getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED
										| LayoutParams.FLAG_TURN_SCREEN_ON
										| LayoutParams.FLAG_DISMISS_KEYGUARD
										| LayoutParams.FLAG_KEEP_SCREEN_ON);
			else
				getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);
			startScreenStateCheck();
		}
		catch (Exception e)
		{
			Logger.logError(e.toString());
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.log("");
		AppState.screenStateReceiver.removeListener(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Logger.log("");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger.log("");
	}
}
