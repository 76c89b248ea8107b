package grandmaster.awesomeonoff.manager;

import android.media.MediaPlayer;

/**
 * Starts the MediaPlayer once it is prepared.
 */
class PreparedStartListener implements MediaPlayer.OnPreparedListener {
	/**
	 * The back reference is kept but not used.
	 */
	final SoundPlayer soundPlayer;

	PreparedStartListener(SoundPlayer paramSoundPlayer) {
		this.soundPlayer = paramSoundPlayer;
	}

	@Override
	public void onPrepared(MediaPlayer paramMediaPlayer) {
		paramMediaPlayer.start();
	}
}
