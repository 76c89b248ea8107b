/*
 * Frees a media player's resources once its playback finishes, so each one-shot player cleans up
 * after itself.
 */
package grandmaster.awesomeonoff.manager;

import android.media.MediaPlayer;

/**
 * Releases the MediaPlayer instance when playback completes.
 */
class CompletionReleaseListener implements MediaPlayer.OnCompletionListener {
	final SoundPlayer soundPlayer;

	CompletionReleaseListener(SoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
