package grandmaster.awesomeonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@SuppressWarnings("deprecation")
public class SettingsActivityTest extends AppTestBase {
	@Test
	public void opensAsksForServiceShowsVersionAndAdminStateAndClosesWhenLeft() throws Exception {
		setAdmin(true);
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();

		assertEquals(MainService.class.getName(),
				shadowOf(settings).getNextStartedService().getComponent().getClassName());
		String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("Version " + versionName, settings.findPreference("app_version").getTitle().toString());
		assertTrue(((CheckBoxPreference) settings.findPreference("screen_lock_permission_enabled")).isChecked());

		controller.pause();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void screenLockBoxRequestsAdminThenRemovesIt() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		CheckBoxPreference box = (CheckBoxPreference) settings.findPreference("screen_lock_permission_enabled");

		box.performClick(settings.getPreferenceScreen());
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
				shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
		controller.pause();
		assertFalse(settings.isFinishing());

		setAdmin(true);
		controller.resume();
		assertTrue(box.isChecked());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("NOTE: You must disable 'Screen Lock Permission'"));

		box.performClick(settings.getPreferenceScreen());
		assertFalse(AppState.isDeviceAdminActive());
		assertFalse(box.isChecked());
	}

	@Test
	public void stopServiceMenuAsksFirst() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(settings).getNextStartedService();

		shadowOf(settings).clickMenuItem(Menu.NONE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertNull(shadowOf(settings).getNextStoppedService());
		assertFalse(settings.isFinishing());

		shadowOf(settings).clickMenuItem(Menu.NONE);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(MainService.class.getName(),
				shadowOf(settings).getNextStoppedService().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}
}
