/*
 * Drives the screen-lock permission checkbox. If device admin is active, the click removes it and
 * unchecks the box at once. Otherwise it marks the activity as awaiting a result and opens the
 * system add-admin screen with an explanation. The checkbox is then re-synced when
 * SettingsActivity resumes.
 */
package grandmaster.awesomeonoff;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class AdminToggleClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	
	AdminToggleClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (AppState.isDeviceAdminActive()) {
			AppState.devicePolicyManager.removeActiveAdmin(AppState.adminComponent);
			((CheckBoxPreference) preference).setChecked(false);
			return true;
		} else {
			activity.awaitingAdminResult = true;

			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, AppState.adminComponent);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					activity.getString(R.string.add_admin_extra_app_text));
			activity.startActivityForResult(intent, 1);
			return false;
		}
	}
}
