package grandmaster.awesomeonoff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import grandmaster.awesomeonoff.manager.DeviceAdminManager;

/**
 * The device as Robolectric gives it, with a proximity sensor and an accelerometer. AppState lives
 * as long as the process, so each test starts it as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	Application app;
	SensorManager sensors;
	Sensor proximity;
	Sensor accelerometer;

	@Before
	public void newProcess() {
		AppState.devicePolicyManager = null;
		AppState.adminComponent = null;
		AppState.adActivity = null;
		AppState.adCount = 0;
		AppState.notInCall = true;
		AppState.thirdSwipeHandled = false;
		AppState.setStopRequested(false);
		app = RuntimeEnvironment.getApplication();
		sensors = app.getSystemService(SensorManager.class);
		proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(proximity).setMaximumRange(5f);
		shadowOf(sensors).addSensor(proximity);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// The swipe detector reads the wall clock, which on a device is far from zero.
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	ServiceController<MainService> startService() {
		return Robolectric.buildService(MainService.class, new Intent(app, MainService.class)).create()
				.startCommand(0, 1);
	}

	void setAdmin(boolean active) {
		DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
		ComponentName admin = new ComponentName(app, DeviceAdminManager.class);
		if (active)
			shadowOf(dpm).setActiveAdmin(admin);
		else
			dpm.removeActiveAdmin(admin);
	}

	void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		idle(0);
	}

	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void near() {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(proximity, new float[] { 0f }).build(), proximity);
	}

	void tilt(float y) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, y, 9f }).build(), accelerometer);
	}

	boolean listening(SensorEventListener listener) {
		return shadowOf(sensors).hasListener(listener);
	}

	long lastVibration() {
		return shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds();
	}

	boolean locked() {
		return app.getSystemService(KeyguardManager.class).isKeyguardLocked();
	}

	int notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).size();
	}
}
