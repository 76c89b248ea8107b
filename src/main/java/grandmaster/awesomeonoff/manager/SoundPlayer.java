package grandmaster.awesomeonoff.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

import grandmaster.awesomeonoff.R;

/**
 * Plays the ultimate off sound.
 */
public class SoundPlayer {
	Context context;
	PowerManager.WakeLock wakeLock = null;

	public SoundPlayer(Context context) {
        this.context = context;
    }

	/**
	 * Each call creates its own player, which is released on completion. create can return null if
	 * the resource cannot be loaded.
	 */
	public void playSound() {
    	MediaPlayer mp = MediaPlayer.create(context, R.raw.ultimateoff);

    	mp.setOnPreparedListener(new PreparedStartListener(this));
    	mp.setOnCompletionListener(new CompletionReleaseListener(this));
    	//create() has already prepared the player, so the prepared callback does not fire
    	mp.start();
    }

}
