/*
 * When run, sleeps two seconds and then, if isAwesomeOnEnabled() is false, calls finishOnce on the
 * context, which must be a ScreenOnActivity. A failed cast, an interruption or any other exception
 * is only logged.
 */
package grandmaster.awesomeonoff;

import android.content.Context;

class ScreenOnBackupTask implements Runnable {
	final ScreenOnActivity activity;
	Context context;

	public ScreenOnBackupTask(ScreenOnActivity activity, Context context) {
		this.activity = activity;

		Logger.log("");
		this.context = context;
	}

	@Override
	public void run() {
		try {
			Logger.log("Sleep for 2000 ms");
			Thread.sleep(2000);

			// fall back if the screen has not been turned on after the wait
			if (!AppState.isAwesomeOnEnabled()) {
				Logger.logError("Screen might have not successfully turned on.");
				((ScreenOnActivity) context).finishOnce();
			}
		} catch (Exception e) {
			Logger.logError(e.getMessage());
		}

		Logger.log("Backup Thread has ended.");
	}
}
