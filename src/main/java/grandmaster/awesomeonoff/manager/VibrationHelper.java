/*
 * Wraps the system vibrator. init must run before vibrate, because vibrator stays null until then;
 * release only logs.
 */
package grandmaster.awesomeonoff.manager;

import android.content.Context;
import android.os.Vibrator;

import grandmaster.awesomeonoff.Logger;

public class VibrationHelper {
    private Vibrator vibrator;
    Context context;

    public VibrationHelper(Context context)
    {
        this.context = context;
    }

    public void init() {
    	Logger.log("");
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

	public void vibrate(long millis) {
		Logger.log("%0", millis);
		// The detectors pass 50 milliseconds for each detected swipe.
		vibrator.vibrate(millis);
	}

    public void release() {
    	Logger.log("");
    }
}
