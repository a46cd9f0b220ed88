package com.aldevan;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Plays the sound files of the assets: one piece of music at a time, and short effects over it.
 */
public class SoundHandler {

	private MediaPlayer music;

	public void playMusic(String asset, boolean loop) {
		stopMusic();
		music = play(asset, loop);
	}

	public void stopMusic() {
		if (music != null) {
			music.release();
			music = null;
		}
	}

	public void playMagnumLoad() {
		play("sounds/magnum_load.mp3", false);
	}

	public void playMagnumShot() {
		play("sounds/magnum_shot.mp3", false);
	}

	public void playCashEffect() {
		play("sounds/cash.mp3", false);
	}

	public void playOfferEffect() {
		play("sounds/offer.mp3", false);
	}

	public void playGangsterEffect() {
		play("sounds/gangster.mp3", false);
	}

	public void playDumEffect() {
		play("sounds/dum.mp3", false);
	}

	/**
	 * An effect releases its player when it ends; a missing file is logged and nothing plays.
	 */
	private MediaPlayer play(String asset, boolean loop) {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor fd = ApplicationResolver.getAppContext().getAssets().openFd(asset);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.setLooping(loop);
			if (!loop) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
			player.prepare();
			player.start();
		} catch (IOException e) {
			ApplicationResolver.log(Level.WARNING, "Could not play " + asset + ": " + e.getMessage());
			player.release();
		}
		return player;
	}
}
