package grandmaster.awesomeonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class MainServiceTest extends AppTestBase {
	@Test
	public void startLoadsSavedSettingsShowsNotificationAndToast() {
		prefs().edit().putString("awesome_on_sensitivity", "4").putString("awesome_off_sensitivity", "750")
				.putBoolean("awesome_on_bypass_lockscreen", false).putBoolean("ultimate_awesome_off_enabled", true)
				.commit();
		startService();

		assertEquals(4, AppState.getAwesomeOnSensitivity());
		assertEquals(750, AppState.getRetryCount());
		assertFalse(AppState.isAwesomeOnBypassLockscreen());
		assertTrue(AppState.isUltimateAwesomeOffEnabled());
		assertTrue(AppState.isAwesomeOffEnabled());
		assertEquals(1, notifications());
		assertEquals(app.getString(R.string.service_started), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedLicenceStopsServiceWhichReportsItAndSavesAdCounter() {
		ServiceController<MainService> service = startService();
		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		service.destroy();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.not_licensed1) + " 561.  "
				+ app.getString(R.string.not_licensed2)));
		assertEquals(1, prefs().getInt("ad_counter", 0));
		assertEquals(0, notifications());
	}

	@Test
	public void liveSettingsToggleNotificationProximityAndTilt() {
		startService();
		prefs().edit().putBoolean("notification_enabled", false).commit();
		assertEquals(0, notifications());
		prefs().edit().putBoolean("notification_enabled", true).commit();
		assertEquals(1, notifications());

		assertTrue(listening(AppState.proximityDetector));
		prefs().edit().putBoolean("awesome_off_enabled", false).commit();
		assertFalse(listening(AppState.proximityDetector));

		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(listening(AppState.tiltScreenOn));
		prefs().edit().putBoolean("awesome_on_enabled", false).commit();
		assertFalse(listening(AppState.tiltScreenOn));
		prefs().edit().putBoolean("awesome_on_enabled", true).commit();
		assertTrue(listening(AppState.tiltScreenOn));
	}
}
