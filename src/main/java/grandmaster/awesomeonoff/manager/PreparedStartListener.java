/*
 * Starts playback as soon as a media player reports that it is prepared.
 */
package grandmaster.awesomeonoff.manager;

import android.media.MediaPlayer;

/**
 * Starts the MediaPlayer once it is prepared.
 */
class PreparedStartListener implements MediaPlayer.OnPreparedListener {
	final SoundPlayer soundPlayer;

	PreparedStartListener(SoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
