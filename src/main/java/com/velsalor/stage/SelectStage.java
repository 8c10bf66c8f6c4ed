/*
 * Presents a stage-selection screen over a running emulator, with eight buttons of which only
 * those up to the shared unlocked index respond to touch. Lifting a finger on an unlocked stage
 * sets a cheat slot for it, closes the screen, resumes the emulator and raises the input handler's
 * selection flag for ten seconds. The back key closes and resumes without selecting.
 */
package com.velsalor.stage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.valranex.mame.Emulator;
import com.valranex.mame.VelsalorMame;
import com.valranex.mame.input.InputHandlerExt;
import com.evvilio.ticket.dinogame.R;

public class SelectStage extends Activity {

	private static final int CHEAT_INDEX = 251;
	/**
	 * Highest selectable stage index, shared statically across instances; -1 leaves every button
	 * locked.
	 */
	public static int mStateId = -1;

	private View mStageView = null;
	private ImageButton [] mStageButton = null;
	
	private RelativeLayout mLinearLayout ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		int width= this.getWindowManager().getDefaultDisplay().getWidth();
		int height= this.getWindowManager().getDefaultDisplay().getHeight();
		mLinearLayout=new RelativeLayout(this);
		mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(width/3*2,height/3*2));
		mLinearLayout.setGravity(Gravity.CENTER);
		mLinearLayout.setBackgroundResource(R.drawable.stage_bg);
		RelativeLayout cLayout =(RelativeLayout) getLayoutInflater().inflate(R.layout.select_stage_layout, null);
		cLayout.setLayoutParams(new ViewGroup.LayoutParams(width/3*2,height/3*2));
		mLinearLayout.addView(cLayout);
		this.setContentView(mLinearLayout);
		initStage();
	}

	public View getStageView() {
		return mStageView;
	}

	public void initStage() {
	
		mStageButton = new ImageButton[8];
		for (int i = 0; i < mStageButton.length; i++) {
			final int id=i;
			// Relies on the eight button ids being consecutive integers starting at ib_stage_1.
			mStageButton[id] = (ImageButton) findViewById(R.id.ib_stage_1 + id);

			if (id <= SelectStage.mStateId && SelectStage.mStateId != -1) {

				mStageButton[id]
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									mStageButton[id]
											.setImageResource(R.drawable.stage_bg_select);
									break;
								case MotionEvent.ACTION_UP:
									mStageButton[id].setImageDrawable(null);
									// Stage 0 sets no cheat, and stage n sets slot 250 + n; for
									// example, stage 3 sets slot 251 + 3 - 1 = 253.
									if(id>0){
									Emulator.setCheatStatus(CHEAT_INDEX+id-1, 1);
									}
									SelectStage.this.finish();
									SelectStage.this.overridePendingTransition(
											0, R.anim.scale_out);
									
									VelsalorMame.resumePause();
									InputHandlerExt.isSelect = true;
									handler.sendMessageDelayed(new Message(), 10 * 1000);
									break;

								default:
									break;
								}
								// Returning false lets the button still run its normal press
								// handling.
								return false;
							}
						});
			} else {
				mStageButton[id]
						.setBackgroundResource(R.drawable.stage_no_select);
			}
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each selection queues its own delayed message, so an earlier message can clear the
			// flag less than ten seconds after a later selection.
			InputHandlerExt.isSelect = false;

		}

	};

	// SD 按键返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(0, R.anim.scale_out);
			VelsalorMame.resumePause();
		}
		return super.onKeyDown(keyCode, event);
	}

}
