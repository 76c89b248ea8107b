package grandmaster.awesomeonoff;

/**
 * Notified when the screen-lock setting changes.
 */
public interface ScreenLockListener {
	public void onScreenLockChanged(boolean lockEnabled);
}
