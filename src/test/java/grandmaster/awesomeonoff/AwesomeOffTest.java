package grandmaster.awesomeonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

public class AwesomeOffTest extends AppTestBase {
	@Test
	public void twoNearReadingsLockAndVibrateOnlyWithAdmin() {
		startService();
		near();
		near();
		assertFalse(locked());

		setAdmin(true);
		near();
		assertFalse(locked());
		near();
		assertTrue(locked());
		assertEquals(50, lastVibration());
	}

	@Test
	public void swipeWindowEndsAtItsLastMillisecond() {
		setAdmin(true);
		prefs().edit().putBoolean("awesome_off_vibrate_enabled", false).commit();
		startService();
		near();
		ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
		near();
		assertFalse(locked());

		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		near();
		assertTrue(locked());
		assertEquals(0, lastVibration());
	}

	@Test
	public void ringingOrOffHookCallBlocksTheGestureAndIdleAllowsIt() {
		setAdmin(true);
		startService();
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		near();
		near();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		near();
		near();
		assertFalse(locked());

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		near();
		near();
		assertTrue(locked());
	}

	@Test
	public void thirdSwipeVibratesPlaysSoundWhenEnabledAndSkipsTiltOnce() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.ultimateoff), new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		setAdmin(true);
		prefs().edit().putBoolean("ultimate_awesome_off_enabled", true).commit();
		startService();

		near();
		near();
		near();
		idle(499);
		assertEquals(50, lastVibration());
		idle(1);
		assertEquals(500, lastVibration());
		assertTrue(players.isEmpty());

		broadcast(Intent.ACTION_SCREEN_OFF);
		idle(1000);
		assertFalse(listening(AppState.proximityDetector));
		assertFalse(listening(AppState.tiltScreenOn));

		prefs().edit().putBoolean("ultimate_awesome_off_sound_enabled", true).commit();
		broadcast(Intent.ACTION_SCREEN_ON);
		near();
		near();
		near();
		idle(500);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		broadcast(Intent.ACTION_SCREEN_OFF);
		idle(1000);
		assertFalse(listening(AppState.tiltScreenOn));

		broadcast(Intent.ACTION_SCREEN_ON);
		broadcast(Intent.ACTION_SCREEN_OFF);
		idle(1000);
		assertTrue(listening(AppState.tiltScreenOn));

		prefs().edit().putBoolean("awesome_on_enabled", false).commit();
		broadcast(Intent.ACTION_SCREEN_ON);
		broadcast(Intent.ACTION_SCREEN_OFF);
		idle(1000);
		assertFalse(listening(AppState.tiltScreenOn));
	}

	@Test
	public void landscapeStopsProximityUnlessAllowedAndPortraitRestartsIt() {
		startService();
		RuntimeEnvironment.setQualifiers("+land");
		broadcast(Intent.ACTION_CONFIGURATION_CHANGED);
		assertFalse(listening(AppState.proximityDetector));

		RuntimeEnvironment.setQualifiers("+port");
		broadcast(Intent.ACTION_CONFIGURATION_CHANGED);
		assertTrue(listening(AppState.proximityDetector));

		prefs().edit().putBoolean("awesome_off_landscape_enabled", true).commit();
		RuntimeEnvironment.setQualifiers("+land");
		broadcast(Intent.ACTION_CONFIGURATION_CHANGED);
		assertTrue(listening(AppState.proximityDetector));
	}
}
