package grandmaster.awesomeonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class AwesomeOnTest extends AppTestBase {
	@Test
	public void screenOffListensWithWakeLockAndTiltOpensScreenOnActivityOutsideCalls() {
		startService();
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(listening(AppState.tiltScreenOn));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		tilt(0);
		tilt(4);
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		tilt(0);
		tilt(4);
		assertEquals(ScreenOnActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		broadcast(Intent.ACTION_SCREEN_ON);
		shadowOf(sensors).removeSensor(accelerometer);
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void wakeLockEndsAfterCpuOffDelayOnlyWhenCpuOffAllowed() {
		prefs().edit().putString("cpu_off_delay", "30000").commit();
		startService();
		broadcast(Intent.ACTION_SCREEN_OFF);
		PowerManager.WakeLock untimed = ShadowPowerManager.getLatestWakeLock();
		idle(30001);
		assertTrue(untimed.isHeld());

		prefs().edit().putBoolean("allow_cpu_off", true).commit();
		broadcast(Intent.ACTION_SCREEN_ON);
		broadcast(Intent.ACTION_SCREEN_OFF);
		PowerManager.WakeLock timed = ShadowPowerManager.getLatestWakeLock();
		assertTrue(timed.isHeld());
		idle(30001);
		assertFalse(timed.isHeld());
	}

	@Test
	public void sensitivityLevelMovesTheTiltWindow() {
		prefs().edit().putString("awesome_on_sensitivity", "6").commit();
		startService();
		broadcast(Intent.ACTION_SCREEN_OFF);
		tilt(0);
		tilt(7);
		assertNull(shadowOf(app).getNextStartedActivity());
		tilt(8);
		assertEquals(ScreenOnActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screenOnActivityVibratesShowsOverLockScreenAndFinishesOnScreenOn() {
		prefs().edit().putBoolean("awesome_on_vibrate_enabled", false).putBoolean("awesome_on_bypass_lockscreen", false)
				.commit();
		startService();
		broadcast(Intent.ACTION_SCREEN_OFF);
		ScreenOnActivity plain = Robolectric.buildActivity(ScreenOnActivity.class).setup().get();
		assertEquals(0, lastVibration());
		Window window = plain.getWindow();
		assertTrue(shadowOf(window).getFlag(LayoutParams.FLAG_SHOW_WHEN_LOCKED));
		assertTrue(shadowOf(window).getFlag(LayoutParams.FLAG_TURN_SCREEN_ON));
		assertFalse(shadowOf(window).getFlag(LayoutParams.FLAG_DISMISS_KEYGUARD));

		prefs().edit().putBoolean("awesome_on_vibrate_enabled", true).putBoolean("awesome_on_bypass_lockscreen", true)
				.commit();
		ScreenOnActivity bypass = Robolectric.buildActivity(ScreenOnActivity.class).setup().get();
		assertEquals(50, lastVibration());
		assertTrue(shadowOf(bypass.getWindow()).getFlag(LayoutParams.FLAG_DISMISS_KEYGUARD));

		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(plain.isFinishing());
		assertTrue(bypass.isFinishing());
	}
}
