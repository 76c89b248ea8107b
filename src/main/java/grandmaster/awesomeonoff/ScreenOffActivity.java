package grandmaster.awesomeonoff;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class ScreenOffActivity extends Activity
{
	DialogInterface.OnClickListener okListener = new ScreenOffDialogListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.log("");

		// test, if the service has been started.
		if (!AppState.isServiceRunning(this))
			startService(new Intent(this, MainService.class));
		// Locking requires active device admin. Without it, a dialog is shown and the activity
		// stays open until its OK listener acts.
		if (AppState.isDeviceAdminActive())
		{
			AppState.devicePolicyManager.lockNow();
			// lock the screen. No need to keep this activity running.
			finish();
		}
		else
		{
			new AlertDialog.Builder(this).setMessage("You must first enable 'Screen Lock Permission' in Settings.").setPositiveButton("OK", okListener).show();
		}
	}
}
