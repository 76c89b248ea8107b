package grandmaster.awesomeonoff.manager;

import grandmaster.awesomeonoff.AppState;

/**
 * Marks the third swipe as handled, vibrates and plays the ultimate off sound.
 */
class DelayedTiltStart implements Runnable {
		final ProximityGestureDetector detector;

		DelayedTiltStart(ProximityGestureDetector detector) {
			this.detector = detector;
		}

		@Override
		public void run() {
        	AppState.tiltStartPending = true;

        	AppState.vibrationHelper.vibrate(500);

        	// Always true here, since the flag was set just above.
        	if (AppState.isTiltStartPending()) {
        		AppState.soundPlayer.playSound();
        	}
		}
	}
