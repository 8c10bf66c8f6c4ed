/*
 * Plays the title music and a button click sound. init creates the MediaPlayer and a SoundPool and
 * must precede the other calls; each completion restarts the track, so it loops. Player calls are
 * guarded against null and exceptions, and releaseMediaPlayer sets the player to null so later
 * start or pause calls do nothing.
 */
package com.melvinor.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;

import com.evvilio.ticket.dinogame.R;

/**
 * 
 * 播放主界面背景音乐 暂停、停止、开启、关闭
 * 
 */
public class Sound implements OnCompletionListener {

	private MediaPlayer mp;
	/** SoundPool 对象 **/
	public SoundPool mSoundPool;
	/** 点击音效 **/
	private int mSoundEffect;
	private Context mContext;

	public void init(Context context) {
		mContext = context;
		mp = MediaPlayer.create(context, R.raw.title);
		mp.setOnCompletionListener(this);
		initSoundEffect();
	}

	public void startMediaPlayer() {
		try {
			if (mp != null) {
				mp.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseMediaPlayer() {
		try {
			if (mp != null) {
				mp.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void releaseMediaPlayer() {
		try {
			if (mp != null) {
				mp.stop();
				// Stop, reset, then release frees the player before the field is cleared below.
				mp.reset();
				mp.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mp = null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// The parameter shadows the field; startMediaPlayer acts on the field.
		if (mp != null)
			try {
				startMediaPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 初始化按钮音效
	 */
	private void initSoundEffect() {
		// Up to ten sounds at once on the system stream.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		mSoundEffect = mSoundPool.load(mContext, R.raw.button_pressed, 1);
	}
	/**
	 * 播放按钮音效
	 */
	public void playSoundEffect(){
		// Full volume on both channels, priority 1, no loop, normal rate; a sample not yet loaded
		// does not sound.
		mSoundPool.play(mSoundEffect, 1, 1, 1, 0, 1);
	}
}
