package grandmaster.awesomeonoff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Has no UI. Each launch flips the service: stops it if running, otherwise starts it, then closes.
 */
public class StartStopActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// stop the service if it is running, otherwise start it
		if (!stopService(new Intent(this, MainService.class)))
			startService(new Intent(this, MainService.class));

		finish();
	}
}
