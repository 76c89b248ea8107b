package grandmaster.awesomeonoff.manager;

import grandmaster.awesomeonoff.AppState;

/**
 * Stops the screen-on listeners once the screen has stayed off, and starts
 * tilt detection, when enabled, unless the third swipe was handled.
 */
class DelayedTeardown implements Runnable {
	/**
	 * The controller is stored but not used.
	 */
	final ScreenController controller;

	DelayedTeardown(ScreenController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		AppState.proximityDetector.reset();
		if (!AppState.isScreenOn()) {
			AppState.orientationReceiver.unregister();
			AppState.proximityDetector.stop();
			// A handled third swipe suppresses tilt detection once; the flag is then cleared for
			// the next time. Tilt starts only when Awesome On is enabled.
			if (!AppState.thirdSwipeHandled && AppState.isAwesomeOnEnabled()) {
				AppState.tiltScreenOn.start();
			}
			AppState.thirdSwipeHandled = false;
		}
	}
}
