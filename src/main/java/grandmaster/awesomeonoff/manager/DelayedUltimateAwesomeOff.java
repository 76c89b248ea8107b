package grandmaster.awesomeonoff.manager;

import grandmaster.awesomeonoff.AppState;

/**
 * Marks the third swipe as handled, vibrates and plays the ultimate off sound.
 */
class DelayedUltimateAwesomeOff implements Runnable {
		final ProximityGestureDetector detector;

		DelayedUltimateAwesomeOff(ProximityGestureDetector detector) {
			this.detector = detector;
		}

		@Override
		public void run() {
        	AppState.thirdSwipeHandled = true;

        	AppState.vibrationHelper.vibrate(500);

        	// The sound plays only when ultimate_awesome_off_sound_enabled is set.
        	if (AppState.isUltimateAwesomeOffSound()) {
        		AppState.soundPlayer.playSound();
        	}
		}
	}
