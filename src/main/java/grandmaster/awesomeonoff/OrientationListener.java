package grandmaster.awesomeonoff;

/**
 * Notified when the device orientation changes.
 */
public interface OrientationListener {
	public void onOrientationChanged(boolean isLandscape);
}
