package grandmaster.awesomeonoff;

/**
 * Notified when the device orientation changes.
 */
public interface ScreenLockListener {
	public void onOrientationChanged(boolean isLandscape);
}
