package grandmaster.awesomeonoff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as the launcher would and prints what a user sees. Run with
 * mvn -q test -Dtest=LaunchApp; its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	@SuppressWarnings("deprecation")
	public void launch() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		System.out.println("== Settings screen");
		print(settings.getPreferenceScreen(), "");

		Intent asked = shadowOf(settings).getNextStartedService();
		ServiceController<MainService> service = Robolectric.buildService(MainService.class, asked)
				.create().startCommand(0, 1);
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		if (notification != null)
			System.out.println("== Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));

		shadowOf(Looper.getMainLooper()).idle();
		if (shadowOf(service.get()).isStoppedBySelf())
			service.destroy();
		for (Toast toast : shadowOf(settings.getApplication()).getShownToasts())
			System.out.println("== Toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
	}

	@SuppressWarnings("deprecation")
	private static void print(Preference preference, String indent) {
		String value = "";
		if (preference instanceof CheckBoxPreference)
			value = ((CheckBoxPreference) preference).isChecked() ? " [x]" : " [ ]";
		else if (preference instanceof ListPreference)
			value = ": " + ((ListPreference) preference).getEntry();
		if (preference.getTitle() != null)
			System.out.println(indent + preference.getTitle() + value);
		if (preference instanceof PreferenceGroup)
			for (int i = 0; i < ((PreferenceGroup) preference).getPreferenceCount(); i++)
				print(((PreferenceGroup) preference).getPreference(i), indent + "  ");
	}
}
