/*
 * Callback contract for reacting to screen changes, given whether the screen is now on.
 */
package grandmaster.awesomeonoff;

public interface ScreenStateListener {
	public void onScreenStateChanged(boolean screenOn);
}
