/*
 * Shared holder for two SoundPools, one for button presses and one for the payment sound, both
 * loaded through MainActivity.mContext. Each init method must run before its play and release
 * counterparts, which use their pool without null checks. The constructor is public, so the object
 * from getInstance is not the only one that can exist.
 */
package com.melvinor.tools;

import android.media.AudioManager;
import android.media.SoundPool;

import com.evvilio.ticket.dinogame.MainActivity;
import com.evvilio.ticket.dinogame.R;

/**
 * @category:按钮音效
 */
public class VelsalorSoundPool {
	private SoundPool mSoundPool;
	private int sourceID;
	
	
	private  SoundPool mSoundPoolPay;
	private int sourceIDPay;

	private static VelsalorSoundPool soundInstance ;

	public VelsalorSoundPool() {
	}
	public static VelsalorSoundPool getInstance(){
		if(soundInstance==null){
			soundInstance = new VelsalorSoundPool();
		}
		return soundInstance;
	}
	

	/**
	 * 初始化
	 */
	public void initSound() {
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		// Loads through MainActivity's static context, which must already be set.
		sourceID = mSoundPool.load(MainActivity.mContext, R.raw.button_pressed, 0);
	}
	/**
	 * 内购按钮音效
	 */
	public void initSoundPay() {
		mSoundPoolPay = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		sourceIDPay = mSoundPoolPay.load(MainActivity.mContext, R.raw.pay, 0);
	}

	/**
	 * 播放
	 */
	public void play() {
		mSoundPool.play(sourceID, 1f, 1f, 0, 0, 1f);
	}
	public void playSoundPay() {
		mSoundPoolPay.play(sourceIDPay, 1f, 1f, 0, 0, 1f);
	}

	/**
	 * 释放
	 */
	public void release() {
		// Frees only the button pool; the payment pool has its own release.
		mSoundPool.release();
	}
	
	/**
	 * 释放内购音效
	 */
	public void releaseSoundPay() {
		mSoundPoolPay.release();
	}
	
}
