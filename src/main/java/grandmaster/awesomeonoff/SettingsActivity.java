/*
 * Preference screen for the app. On creation it starts MainService if it is not running, loads the
 * preference layout, sets up the shared device-policy handles, syncs the screen-lock checkbox with
 * the live admin state and shows the app version. awaitingAdminResult ties
 * AdminToggleClickListener, onPause and onResume together: while the add-admin screen is open,
 * pausing does not finish the activity, and on return a note is shown if admin became active. The
 * menu's single item opens a confirmation whose Yes stops the service.
 */
package grandmaster.awesomeonoff;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import grandmaster.awesomeonoff.manager.DeviceAdminManager;

public class SettingsActivity extends android.preference.PreferenceActivity {

	MainService mService;
	/**
	 * True only from launching the add-admin screen until the next onResume; it keeps onPause from
	 * finishing the activity in between.
	 */
	boolean awaitingAdminResult = false;
	
	// ServiceConnection
	private ServiceConnection serviceConnection = new MainServiceConnection(this);

	// AlertDialog dialogClickListener
	DialogInterface.OnClickListener dialogClickListener = new ExitDialogListener(this);

	void showExitDialog() {
		Logger.log("");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

	void stopServiceAndFinish() {
		stopService(new Intent(this, MainService.class));
		finish();
	}

	// specific to onCreate()
	void setupAdminPreference() {
		CheckBoxPreference prefCheckBox = (CheckBoxPreference) findPreference("screen_lock_permission_enabled");
		prefCheckBox.setOnPreferenceClickListener(new AdminToggleClickListener(this));
	}

	// Event Handlers
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Logger.log("");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Logger flag is static, so this silences Logger.log and logError everywhere in the
		// process until something enables it again.
		Logger.setEnabled(false);
		Logger.log("");
		
		super.onCreate(savedInstanceState);

		if (!AppState.isServiceRunning(this))
			startService(new Intent(this, MainService.class));

		addPreferencesFromResource(R.xml.preferences);

		// Only the first creation in a process assigns the handles; they must exist before
		// isDeviceAdminActive is called below, or it would report false.
		if (AppState.devicePolicyManager == null) {
			AppState.devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			AppState.adminComponent = new ComponentName(this, DeviceAdminManager.class);
		}

		CheckBoxPreference deviceAdminPref = (CheckBoxPreference) findPreference("screen_lock_permission_enabled");
		deviceAdminPref.setChecked(AppState.isDeviceAdminActive());
		setupAdminPreference();

		// displays the version number based on the version name in manifest
		String appVersion = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					this.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		PreferenceCategory prefCategory = (PreferenceCategory) findPreference("app_version");
		prefCategory.setTitle("Version " + appVersion);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.log("");
		// The item gets id Menu.NONE (0), the id onOptionsItemSelected matches to open the exit
		// dialog.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Stop Service");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("");
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Logger.log("");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.log("");
		Logger.log("id:%0", item.getItemId());

		switch (item.getItemId()) {
		case Menu.NONE:
			showExitDialog();
			return true;
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		Logger.log("");
		
		// Any other pause finishes the screen, so returning to it recreates it through onCreate.
		if (!awaitingAdminResult)
			finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.log("");

		CheckBoxPreference deviceAdminPref = (CheckBoxPreference) findPreference("screen_lock_permission_enabled");
		deviceAdminPref.setChecked(AppState.isDeviceAdminActive());

		// Shown only when the add-admin screen was opened and admin is now active; a cancelled
		// request shows nothing.
		if (awaitingAdminResult && AppState.isDeviceAdminActive())
			new AlertDialog.Builder(this)
					.setMessage(
							"NOTE: You must disable 'Screen Lock Permission', if you wish to later uninstall this application.")
					.setPositiveButton("OK", null).show();
		// Reset on every resume so a later pause finishes the activity again.
		awaitingAdminResult = false;
	}
}
