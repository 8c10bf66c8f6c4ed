/*
 * Shows a stage-selection screen over the running emulator: a stage background frame holding an
 * inflated layout of eight image buttons. Buttons up to mStateId are unlocked. Touching one
 * highlights it, and releasing it sets a cheat for every button after the first, logs an analytics
 * event, closes the screen and resumes the emulator. Leaving by release or Back clears the shop's
 * show-stage flag and unpauses the emulator, and a release also holds InputHandlerExt.isSelect
 * true for ten seconds through the handler. mStateId is static and must be set before onCreate
 * reaches initStage.
 */
package com.melvinor.stage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.melvinor.shop.ShopData;
import com.valranex.mame.Emulator;
import com.evvilio.ticket.dinogame.R;
import com.valranex.mame.input.InputHandlerExt;
import com.umeng.analytics.MobclickAgent;

/**
 * @category:Stage选择
 */
public class SelectStage extends Activity {
	/**
	 * Highest unlocked button index, read only in initStage; -1 leaves all eight buttons locked.
	 */
	public static int mStateId = -1;
	private Context mContext;
	/**
	 * Base cheat slot: button n (n at least 1) enables slot CHEAT_INDEX + n - 1, so button 1 maps
	 * to 251 and button 7 to 257.
	 */
	private static final int CHEAT_INDEX = 251;
	private RelativeLayout mLinearLayout;
	private View mStageView = null;
	private ImageButton[] mStageButton = null;
	
	/**
	 * Analytics event names indexed by button id, one per button.
	 */
	private String[] UmengIDs  = new String[] {"StageSelect_1","StageSelect_2","StageSelect_3","StageSelect_4","StageSelect_5","StageSelect_6","StageSelect_7","StageSelect_8"};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		int mWidth = getWindowManager().getDefaultDisplay().getWidth();
		int mHeight = getWindowManager().getDefaultDisplay().getHeight();

		mLinearLayout = new RelativeLayout(SelectStage.this);
		// Both layouts take two thirds of the display, dividing first, so a 1280-wide screen gives
		// 1280 / 3 * 2 = 852.
		mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(mWidth / 3 * 2, mHeight / 3 * 2));
		mLinearLayout.setGravity(Gravity.CENTER);
		mLinearLayout.setBackgroundResource(R.drawable.stage_bg);
		RelativeLayout cLayout = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.select_stage_layout, null);
		cLayout.setLayoutParams(new ViewGroup.LayoutParams(mWidth / 3 * 2, mHeight / 3 * 2));
		mLinearLayout.addView(cLayout);
		setContentView(mLinearLayout);

		// Must run after setContentView, because findViewById searches the inflated layout for the
		// buttons.
		initStage();
	}

	public View getStageView() {
		return mStageView;
	}

	public void initStage() {
		mStageButton = new ImageButton[8];
		for (int i = 0; i < mStageButton.length; i++) {
			final int id = i;
			// Relies on the eight button ids being consecutive, starting at R.id.stage_1.
			mStageButton[id] = (ImageButton)findViewById(R.id.stage_1+id);
			// A button is unlocked when its index is at most mStateId; with mStateId 2, buttons 0,
			// 1 and 2 get listeners.
			if(i<=mStateId&& mStateId!=-1){
				mStageButton[id].setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							mStageButton[id].setImageResource(R.drawable.stage_bg_select);
							break;
						case MotionEvent.ACTION_UP:
							mStageButton[id].setImageDrawable(null);
							// Button 0 sets no cheat.
							if(id>0){
								Emulator.setCheatStatus(CHEAT_INDEX+id-1, 1);
							}
							MobclickAgent.onEvent(mContext, UmengIDs[id]);
							finish();
							overridePendingTransition(0, R.anim.scale_out);
							ShopData.getInsation().setShowStage(false);
							Emulator.paused=false;
							Emulator.resume();
							
							InputHandlerExt.isSelect = true;
							// Ten seconds later the handler clears isSelect again; the message
							// carries no data.
							handler.sendMessageDelayed(new Message(), 10000);
							
							break;
						}
						// Returning false leaves the event to the button's own handling.
						return false;
					}
				});
			}else{
				// Locked buttons only change background and get no listener here.
				mStageButton[id].setBackgroundResource(R.drawable.stage_no_select);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen like a release but sets no cheat and leaves isSelect unchanged;
		// the key still passes to super.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(0, R.anim.scale_out);
			ShopData.getInsation().setShowStage(false);
			Emulator.paused=false;
			Emulator.resume();
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag again however the activity ends.
		ShopData.getInsation().setShowStage(false);
	}
	

	/**
	 * Created on the main thread, so handleMessage runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			InputHandlerExt.isSelect = false;
			
		}
	};
	

}
