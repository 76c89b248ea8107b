package grandmaster.awesomeonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShortcutsTest extends AppTestBase {
	@Test
	public void twentyFirstScreenOnOpensAdScreenWhichClosesOnEitherButtonOrScreenOff() {
		prefs().edit().putInt("ad_counter", 19).commit();
		startService();
		broadcast(Intent.ACTION_SCREEN_ON);
		assertNull(shadowOf(app).getNextStartedActivity());
		broadcast(Intent.ACTION_SCREEN_ON);
		Intent ad = shadowOf(app).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());

		AdActivity full = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		button(full, 1).performClick();
		assertEquals("market://details?id=grandmaster.awesomeonoffultimate",
				shadowOf(full).getNextStartedActivity().getDataString());
		assertTrue(full.isFinishing());

		AdActivity close = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		button(close, 2).performClick();
		assertTrue(close.isFinishing());

		AdActivity left = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(left.isFinishing());
	}

	private static View button(AdActivity activity, int index) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	@Test
	public void startStopStartsServiceThenStopsItAndClosesEachTime() {
		StartStopActivity first = Robolectric.buildActivity(StartStopActivity.class).setup().get();
		assertEquals(MainService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
		assertTrue(first.isFinishing());

		StartStopActivity second = Robolectric.buildActivity(StartStopActivity.class).setup().get();
		shadowOf(app).getNextStartedService();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(second.isFinishing());
	}

	@Test
	public void screenOffLocksWithAdminElseExplainsUntilOk() {
		startService();
		ScreenOffActivity refused = Robolectric.buildActivity(ScreenOffActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You must first enable 'Screen Lock Permission' in Settings.",
				shadowOf(dialog).getMessage().toString());
		assertFalse(refused.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(refused.isFinishing());
		assertFalse(locked());

		setAdmin(true);
		ScreenOffActivity allowed = Robolectric.buildActivity(ScreenOffActivity.class).setup().get();
		assertTrue(locked());
		assertTrue(allowed.isFinishing());
	}
}
