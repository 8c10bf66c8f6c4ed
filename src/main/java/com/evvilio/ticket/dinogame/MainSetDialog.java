/*
 * Shows a settings dialog with three toggle buttons and a back button. On creation the layout is
 * inflated and the buttons are bound. Each toggle's saved flag is then read through Utils to pick
 * its drawable, so initView must run before initState. Each toggle acts on finger release: it
 * flips its field, applies the effect (a default-preference flag or the music stream volume),
 * swaps the drawable and saves the new flag through Utils. The back button dismisses the dialog
 * through a Handler message.
 */
package com.evvilio.ticket.dinogame;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvinor.tools.VelsalorSoundPool;
import com.melvinor.tools.Sound;
import com.melvinor.tools.Utils;

@SuppressLint("HandlerLeak")
public class MainSetDialog extends Dialog {
	/**
	 * Static so the static setSound* methods can reach it. It holds the application context, so
	 * no screen is kept.
	 */
	private static Context mContext;
	private ImageView mBtnVibrate, mBtnSound, mBtnClear, mBtnBack;
	/**
	 * A true value means the matching feature is switched off: true pairs with the set_btn_off
	 * drawable and with the matching setXClose call.
	 */
	private boolean STATE_VIBRATE, STATE_SOUND, STATE_CLEAR;
	/**
	 * Dismisses the dialog when any message arrives; releasing the back button posts one with a
	 * 200 ms delay instead of dismissing at once.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			MainSetDialog.this.dismiss();
		}
	};
	private Sound mSound = new Sound();

	public MainSetDialog(Context context, int width) {
		super(context, R.style.customedialog);
		mSound.init(context);
		// Sets the static context used by the preference writes and by the static sound methods,
		// so setSoundOpen and setSoundClose throw NullPointerException if called before any dialog
		// has been constructed.
		mContext = context.getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);

		initView();
		initState();
	}

	/**
	 * Only reads the saved flags and paints the buttons; it does not reapply any preference or
	 * volume change.
	 */
	void initState() {
		STATE_VIBRATE = Utils.getBoolFromSp("vibrate");
		STATE_SOUND = Utils.getBoolFromSp("sound");
		STATE_CLEAR = Utils.getBoolFromSp("clear");

		if (STATE_VIBRATE) {
			mBtnVibrate.setBackgroundResource(R.drawable.set_btn_off);
		} else {
			mBtnVibrate.setBackgroundResource(R.drawable.set_btn_on);
		}
		if (STATE_SOUND) {
			mBtnSound.setBackgroundResource(R.drawable.set_btn_off);
		} else {
			mBtnSound.setBackgroundResource(R.drawable.set_btn_on);
		}
		if (STATE_CLEAR) {
			mBtnClear.setBackgroundResource(R.drawable.set_btn_off);
		} else {
			mBtnClear.setBackgroundResource(R.drawable.set_btn_on);
		}

	}

	void initView() {
		mBtnVibrate = (ImageView) findViewById(R.id.set_btn_vibrate);
		mBtnVibrate.setOnClickListener(new SetButtonOnClickListener());
		mBtnVibrate.setOnTouchListener(new SetButtonOnTouchListener());

		mBtnSound = (ImageView) findViewById(R.id.set_btn_sound);
		mBtnSound.setOnClickListener(new SetButtonOnClickListener());
		mBtnSound.setOnTouchListener(new SetButtonOnTouchListener());

		mBtnClear = (ImageView) findViewById(R.id.set_btn_clear);
		mBtnClear.setOnClickListener(new SetButtonOnClickListener());
		mBtnClear.setOnTouchListener(new SetButtonOnTouchListener());

		mBtnBack = (ImageView) findViewById(R.id.set_btn_back);
		mBtnBack.setOnClickListener(new SetButtonOnClickListener());
		mBtnBack.setOnTouchListener(new SetButtonOnTouchListener());

	}

	/**
	 * Its onClick body is empty, so all button behaviour comes from the touch listener.
	 */
	class SetButtonOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * Plays the click sound on press and toggles on release. For example, a saved vibrate flag of
	 * false becomes true on release, which calls setVibrateClose and shows set_btn_off. A
	 * cancelled gesture reaches neither branch, so nothing toggles.
	 */
	class SetButtonOnTouchListener implements android.view.View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {
			case R.id.set_btn_vibrate:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					VelsalorSoundPool.getInstance().play();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					STATE_VIBRATE = !STATE_VIBRATE;
					if (STATE_VIBRATE) {
						setVibrateClose();
						v.setBackgroundResource(R.drawable.set_btn_off);
					} else {
						setVibrateOpen();
						v.setBackgroundResource(R.drawable.set_btn_on);

					}
					Utils.saveBool2Sp("vibrate", STATE_VIBRATE);
				}
				break;
			case R.id.set_btn_sound:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					VelsalorSoundPool.getInstance().play();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					STATE_SOUND = !STATE_SOUND;
					if (STATE_SOUND) {
						setSoundClose();
						v.setBackgroundResource(R.drawable.set_btn_off);
					} else {
						setSoundOpen();
						v.setBackgroundResource(R.drawable.set_btn_on);
					}
					Utils.saveBool2Sp("sound", STATE_SOUND);
				}
				break;
			case R.id.set_btn_clear:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					VelsalorSoundPool.getInstance().play();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					STATE_CLEAR = !STATE_CLEAR;
					if (STATE_CLEAR) {
						setClearClose();
						v.setBackgroundResource(R.drawable.set_btn_off);
					} else {
						setClearOpen();
						v.setBackgroundResource(R.drawable.set_btn_on);
					}
					// The toast says the clear setting only takes effect after the game restarts.
					Toast.makeText(mContext, "重启游戏生效！", Toast.LENGTH_SHORT).show();
					Utils.saveBool2Sp("clear", STATE_CLEAR);
				}
				break;
			case R.id.set_btn_back:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					VelsalorSoundPool.getInstance().play();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(new Message(), 200);
				}
				break;
			default:
				break;
			}

			// Returning false leaves the event unconsumed, so the view still handles it and the
			// empty click listener can fire.
			return false;
		}

	}

	/**
	 * Writes PREF_VIBRATE to the default preferences, which is a separate store from the "vibrate"
	 * flag saved through Utils. commit writes synchronously on the UI thread.
	 */
	private void setVibrateOpen() {
		final SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mContext).edit();
		editor.putBoolean("PREF_VIBRATE", true);
		editor.commit();
	}

	private void setVibrateClose() {
		final SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mContext).edit();
		editor.putBoolean("PREF_VIBRATE", false);
		editor.commit();
	}

	public static void setSoundOpen() {
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Sets the music stream to 100 with no flags, so no volume UI is shown.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
	}

	public static void setSoundClose() {
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	/**
	 * The clear toggle drives PREF_LANDSCAPE_BITMAP_FILTERING, which is set true when the saved
	 * clear flag becomes false.
	 */
	private void setClearOpen() {
		final SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mContext).edit();
		editor.putBoolean("PREF_LANDSCAPE_BITMAP_FILTERING", true);
		editor.commit();
	}

	private void setClearClose() {
		final SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mContext).edit();
		editor.putBoolean("PREF_LANDSCAPE_BITMAP_FILTERING", false);
		editor.commit();
	}
}
