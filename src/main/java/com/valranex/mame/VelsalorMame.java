/*
 * Runs one emulator session as an Android activity. onCreate picks an emulator view by render
 * mode, can lay a tiled scanline or CRT overlay over it, sends all touch and key input to one
 * handler, writes the ROM directory preference and starts emulation. A loading view stays up until
 * a background thread sees the emulator's cheat flag reach 1. The static handler then shows a
 * game-over panel whose relive cost comes from the message, or removes the loading view. The pause
 * overlay and game-over panel are tracked in static flags and views, so static members such as
 * resumePause only work after onCreate has filled them in.
 */
package com.valranex.mame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valranex.mame.helpers.DialogHelper;
import com.valranex.mame.helpers.MainHelper;
import com.valranex.mame.helpers.PrefsHelper;
import com.valranex.mame.input.ControlCustomizer;
import com.valranex.mame.input.IController;
import com.valranex.mame.input.InputHandler;
import com.valranex.mame.input.InputHandlerFactory;
import com.valranex.mame.views.FilterView;
import com.valranex.mame.views.IEmuView;
import com.valranex.mame.views.InputView;
import com.evvilio.dinogame.mall.Data;
import com.melvinor.pay.PayActivity;
import com.evvilio.ticket.dinogame.MainActivity;
import com.evvilio.ticket.dinogame.R;
import com.velsalor.stage.SelectStage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class VelsalorMame extends Activity implements View.OnClickListener, IController {

	protected View emuView = null;
	protected InputView inputView = null;
	protected FilterView filterView = null;
	protected MainHelper mainHelper = null;
	// ROM and resource directory on external storage. It is written to PREF_ROMsDIR on every
	// launch and passed to Emulator.emulate.
	protected String res_dir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Dino/Game/";
	protected String rom_name = "dino";
	protected String emu_name = "mame";
	protected String control_layout = "3,0,280,-130,3,1,-135,0,,3,3,10,0,3,2,-215,100,3,4,335,95,3,5,-210,100,5,3,10,0,5,0,280,-130,5,1,-135,0,5,2,-215,100,5,4,335,95,5,5,-210,100";
	// Polled by the dismissLoading thread and cleared only there, once the cheat flag reads 1.
	boolean isLoading = true;
	// Makes showStageSelect launch the stage screen at most once per activity instance.
	private boolean isShowStage = false;

	// Any message launches the stage selection activity with a scale-in animation; the message
	// contents are ignored.
	private Handler mStageHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent(VelsalorMame.this, SelectStage.class);
	startActivity(intent);
	overridePendingTransition(R.anim.scale_in, 0);
				}
			};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("EMULATOR", "onCreate");
		MainActivity.setLogo(true);
		this.setContentView(R.layout.mame);
			// These are stored in static fields, and initGameOverView below needs inflater, so
			// this order matters.
			mameRelayout = (RelativeLayout)findViewById(R.id.mameLayout);
			mContext = this;
			inflater = LayoutInflater.from(this);
			initGameOverView();

		prefsHelper = new PrefsHelper(this);
		dialogHelper = new DialogHelper(this);
		mainHelper = new MainHelper(this);
		fileExplore = new FileExplorer(this);
		// This one handler becomes the touch and key listener for the frame, the emulator view and
		// the input view.
		inputHandler = InputHandlerFactory.createInputHandler(this);
	
			fl = (FrameLayout) findViewById(R.id.EmulatorFrame);
		// Render mode 3 selects the GL view and 4 the HW view; any other value falls back to the
		// software view. Each is inflated into the same frame.
		if(prefsHelper.getVideoRenderMode()== 3)
		{
			getLayoutInflater().inflate(R.layout.emuview_gl, fl);
			emuView = findViewById(R.id.EmulatorViewGL);
		}

	else if(prefsHelper.getVideoRenderMode()== 4)
		{
			getLayoutInflater().inflate(R.layout.emuview_hw, fl);
			emuView = findViewById(R.id.EmulatorViewHW);
		}
		else
		{
			getLayoutInflater().inflate(R.layout.emuview_sw, fl);
			emuView = findViewById(R.id.EmulatorViewSW);
		}

		inputView = (InputView) findViewById(R.id.InputView);
		((IEmuView) emuView).setMAME4all(this);
		inputView.setMAME4all(this);
		Emulator.setMAME4all(this);

		View v = findViewById(R.id.EmulatorFrame);
		v.setOnTouchListener(inputHandler);

		// && binds tighter than ||, so an overlay is considered only when the filter type for the
		// current orientation (1 portrait, 2 landscape) is not 1.
		if (prefsHelper.getPortraitOverlayFilterType() != 1
					&& mainHelper.getscrOrientation() == 1
					|| prefsHelper.getLandscapeOverlayFilterType() != 1
					&& mainHelper.getscrOrientation() == 2) 
{
			int type = 0;

			if (mainHelper.getscrOrientation() == 1)
					type = prefsHelper.getPortraitOverlayFilterType();
			else
					type = prefsHelper.getLandscapeOverlayFilterType();

			// Types 2 to 9 map in pairs onto four drawables; any other type keeps -1, so no
			// overlay view is inflated.
			int dwb_id  = -1;
			switch (type) {
			case 2:
			case 3:
			dwb_id = R.drawable.scanline_1;
			break;
			case 4:
			case 5:
			dwb_id = R.drawable.scanline_2;
			break;
			case 6:
			case 7:
			dwb_id = R.drawable.crt_1;
			break;
			case 8:
			case 9:
			dwb_id = R.drawable.crt_2;
			break;
		}

		if (dwb_id != -1) {
			getLayoutInflater().inflate(R.layout.filterview, fl);
			filterView = (FilterView) findViewById(R.id.FilterView);

			Bitmap bmp = BitmapFactory.decodeResource(getResources(), dwb_id);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
			// REPEAT tiles the small pattern bitmap across the whole filter view in both
			// directions.
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

			// Within each pair the odd type is the more opaque one. For example, types 2 and 3
			// both use scanline_1, at alpha 130 and 180 out of 255.
			int alpha = 0;
			if (type == 2)
				alpha = 130;
			else if (type == 3)
				alpha = 180;
		else if (type == 4)
			alpha = 100;
		else if (type == 5)
			alpha = 150;
		else if (type == 6)
				alpha = 50;
		else if (type == 7)
				alpha = 130;
		else if (type == 8)
				alpha = 50;
		else if (type == 9)
				alpha = 120;

				bitmapDrawable.setAlpha(alpha);
				filterView.setBackgroundDrawable(bitmapDrawable);
				filterView.setMAME4all(this);
			}
		}

		emuView.setOnKeyListener(inputHandler);
		emuView.setOnTouchListener(inputHandler);
		inputView.setOnTouchListener(inputHandler);
		inputView.setOnKeyListener(inputHandler);

		// Both values are written on every launch, so PREF_ROMsDIR always holds res_dir here,
		// whatever was stored before.
		setPreference("PREF_GLOBAL_SHOW_INFOWARNINGS", false);
		setPreference("PREF_ROMsDIR", res_dir);

		mainHelper.updateMAME4all();

		// Nothing starts if emulation is already running. With no ROM directory, dialog 9 is shown
		// only if no other dialog is saved; otherwise the directory is ensured and emulation
		// starts.
		if (!Emulator.isEmulating()) {
			if (prefsHelper.getROMsDIR() == null) {
			if (DialogHelper.savedDialog == -1)
				showDialog(9);
			} else {
				getMainHelper().ensureROMsDir(prefsHelper.getROMsDIR());
				runMAME4all();
			}
		}

		invincible_list = new Data(this).invincible_getData();
		food_list = new Data(this).food_getData();
		weapons_list = new Data(this).weapons_getData();
			// tag is static and cleared only by handler message 2, so the loading view is added
			// only until the first load in this process has finished.
			if(tag)
			{
			mameRelayout.addView(loadView);
			}
		
		// dismissLoading starts the polling thread that later removes the loading view; loadStage
		// restores the stored stage id.
		dismissLoading();
		loadStage();
	}

		// Polls on a background thread once a second while isLoading is true, stopping when
		// Emulator.getCheatDone() returns 1. It then posts message 2 with a delay of 2000 ms above
		// SDK 8, otherwise 5000 ms. The check runs after each sleep, so the loading view lasts at
		// least 1000 + 2000 = 3000 ms on newer devices. If the flag never reaches 1, the loop
		// keeps running and the view stays.
		public void dismissLoading()
		{
			new Thread()
			{

		public void run()
		{
			try {
						while(isLoading)
						{
							Thread.sleep(1000);
								if(Emulator.getCheatDone() == 1)
								{
								isLoading = false;
								}		
						}	
					Message message = new Message();
					message.what = 2;
					if(Build.VERSION.SDK_INT > 8)
					{
				handler.sendMessageDelayed(message, 2000);
					}else{
				handler.sendMessageDelayed(message, 5000);
				}
			} catch (InterruptedException e) {
								e.printStackTrace();
								}
	}
			
}.start();
		}
		
	public FileExplorer getFileExplore() {
		return fileExplore;
	}
		
	// 加载时内容提示	
	@SuppressLint("HandlerLeak")
	private void setHintText(final View loading) {
		// Created and posted from onCreate on the UI thread, so the text is set after the current
		// callback returns. nextInt(4) yields 0 to 3, so only the first four of the six hints can
		// be picked.
		Handler hintHandler = new Handler() {
			public void handleMessage(Message msg) {
			TextView hintView = (TextView) loading.findViewById(R.id.hintview);
			Random ra = new Random();
			int id = Math.abs(ra.nextInt(4));
			hintView.setText(HINT_TEXTS[id]);
			}
		};
hintHandler.sendMessage(new Message());
	}

	// Inflates the game-over, pause and loading views without a parent; they are attached to and
	// detached from mameRelayout later. Tapping the pause view does the same steps as resumePause.
	public void initGameOverView() {

	gameoverView = inflater.inflate(R.layout.gameover, null);
	pauseView = inflater.inflate(R.layout.pauseview, null);
	mReliveGoldView = (TextView) gameoverView.findViewById(R.id.tv_relivegold);
	pauseView.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
Emulator.resume();
	mameRelayout.removeView(pauseView);
	isPause = false;
	isShowPause = false;
	System.out.println("点击");
	}

	});
			loadView = inflater.inflate(R.layout.loading, null);
			progressBarload = (ProgressBar)loadView.findViewById(R.id.ProgressBarload);
			// nextInt(3) gives 0, 1 or 2, so exactly one of the three progress bars is made
			// visible.
			Random rd = new Random();
			int num = rd.nextInt(3);
			num =  Math.abs(num);
			if(num == 0)
			{
			progressBarload1 = (ProgressBar)loadView.findViewById(R.id.ProgressBarload1);
				progressBarload1.setVisibility(View.VISIBLE);
			}else if(num == 1)
			{
			progressBarload2 = (ProgressBar)loadView.findViewById(R.id.ProgressBarload2);
				progressBarload2.setVisibility(View.VISIBLE);
			}
			else if(num == 2)
			{
			progressBarload3 = (ProgressBar)loadView.findViewById(R.id.ProgressBarload3);
				progressBarload3.setVisibility(View.VISIBLE);
			}
			setHintText(loadView);
			// 放弃
			gameover_give_up = (ImageView) gameoverView
					.findViewById(R.id.gameover_give_up);
			// The touch listener only swaps pressed and released images and returns false, so the
			// click still reaches onClick.
			gameover_give_up.setOnTouchListener(new ImageButton());
			gameover_give_up.setOnClickListener(this);

			// 复活
			gameover_resurrection = (ImageView) gameoverView
					.findViewById(R.id.gameover_resurrection);
			gameover_resurrection.setOnTouchListener(new ImageButton());
			gameover_resurrection.setOnClickListener(this);
		}

		// Confirming calls exit, which ends the process. Cancelling only closes the dialog, and
		// setCancelable(false) stops Back from dismissing it.
		private void createMessageDialog(String title, String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setIcon(null);
			builder.setMessage(message);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							exit();
							dialog.cancel();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});

			builder.setCancelable(false);
			builder.create();
			builder.show();
		}

		// On resurrection, the stored gold is compared with reliveGold, which handler message 1
		// set. Example: arg1 2 gives a cost of 15, so gold 12 leads to the recharge prompt, while
		// gold 40 stores 25 and continues.
		public void onClick(View v) {
			if (v.getId() == R.id.gameover_give_up) {
				createMessageDialog("系统提示", "现在放弃将损失本关进度！过关之后可保留进度存档，是否确定放弃？");
			}

			if (v.getId() == R.id.gameover_resurrection) {
				goldnum = MainActivity.getDownData();

			if (goldnum < reliveGold) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("金币不足!请冲值")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								Intent payIntent = new Intent();
								payIntent.setClass(VelsalorMame.this, PayActivity.class);
									startActivity(payIntent);
						}
					})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
								int which) {
								}
							}).show();
						} else {
						MobclickAgent.onEvent(this, "CostCoinToContinue");
						goldnum = goldnum-reliveGold;
						MainActivity.setDownData(goldnum);
						// After the deduction the emulator gets new cheat and pad values and the
						// panel is removed. gameOver true lets a later message 1 show the panel
						// again, and isGame false stops onResume and onPause from re-adding or
						// removing it.
						Emulator.setCheatStatus(3,0);
						Emulator.setPadData(0, 0x00000100L);
						if (gameoverView != null) {
						mameRelayout.removeView(gameoverView);
						}
						gameOver = true;
						isGame = false;
					}
				}
			}
	
	public PrefsHelper getPrefsHelper() {
			return prefsHelper;
	}

	public MainHelper getMainHelper() {
			return mainHelper;
		}

		public DialogHelper getDialogHelper() {
			return dialogHelper;
		}

		public View getEmuView() {
			return emuView;
		}

		public InputView getInputView() {
			return inputView;
		}

		public FilterView getFilterView() {
			return filterView;
		}

		public InputHandler getInputHandler() {
			return inputHandler;
		}

		// Copies the needed files before starting emulation with the library directory, res_dir,
		// emu_name and rom_name.
		public void runMAME4all() {
			getMainHelper().copyFiles();
			Emulator.setValue(8, 0);
			Emulator.emulate(mainHelper.getLibDir(), res_dir, emu_name, rom_name);
		}

		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			if (mainHelper != null)
				mainHelper.activityResult(requestCode, resultCode, data);
		}

		// A saved dialog takes precedence. Otherwise, if onPause set isPause, the pause overlay is
		// added once, guarded by isShowPause, unless control customizing is on. The game-over
		// panel removed in onPause is re-added while isGame holds.
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
			if (prefsHelper != null)
				prefsHelper.resume();

			if (DialogHelper.savedDialog != -1)
				showDialog(DialogHelper.savedDialog);
			else if (!ControlCustomizer.isEnabled() && isPause && !isShowPause) {
				mameRelayout.addView(pauseView);
				isShowPause = true;
			}

			if (inputHandler != null && inputHandler.getTiltSensor() != null)
				inputHandler.getTiltSensor().enable();

			if (isGame) {
				mameRelayout.addView(gameoverView);
			}
		}

		protected void onDestroy() {
		MobclickAgent.onKillProcess(this);
	 	super.onDestroy();		
		}

		// isPause makes onResume show the pause overlay. The emulator is paused only while control
		// customizing is off, and the game-over panel is detached here to be re-attached in
		// onResume.
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			isPause = true;
			if (prefsHelper != null)
				prefsHelper.pause();

			if (!ControlCustomizer.isEnabled())
				Emulator.pause();

			if (inputHandler != null && inputHandler.getTiltSensor() != null)
				inputHandler.getTiltSensor().disable();

			if (dialogHelper != null)
				dialogHelper.removeDialogs();

			if (isGame) {
				mameRelayout.removeView(gameoverView);
			}

		}

		// Dialogs from DialogHelper take precedence; any id it returns null for falls back to the
		// platform default.
		protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;

			if (dialogHelper != null) {
				dialog = dialogHelper.createDialog(id);
				if (dialog != null)
					return dialog;
			}

			dialog = super.onCreateDialog(id);

			return dialog;
		}

		protected void onPrepareDialog(int id, Dialog dialog) {
			if (dialogHelper != null)
				dialogHelper.prepareDialog(id, dialog);
		}

		// commit writes synchronously, so the value is stored by the time this returns.
		public void setPreference(String key, String value) {
			SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = shp.edit();
			editor.putString(key, value);
			editor.commit();
		}

		public void setPreference(String key, boolean value) {
			SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = shp.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}

		// Back always shows dialog 1. If the pause overlay is not showing yet, it also pauses the
		// emulator and adds the overlay. Every other key returns false, so normal key handling
		// continues.
		public boolean onKeyDown(int keyCode, KeyEvent msg) {
			boolean result = true;

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isShowPause) {
	  				showDialog(1);
				} else {
				showDialog(1);
			       Emulator.pause();
				mameRelayout.addView(pauseView);
				isShowPause = true;
			}

		} else {
				result = false;
			}
			return result;
		}

		
		// 退出游戏
		public void exit() {
			VelsalorMame.this.finish();
			VelsalorMame.this.setResult(RESULT_OK, VelsalorMame.this.getIntent());
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	public void showStageSelect() {

	if (!isShowStage) {
	Message message = new Message();
	mStageHandler.sendMessage(message);
	isShowStage = true;
		}
	}	

	// Static, but it relies on mameRelayout and pauseView set during onCreate; it repeats the
	// pause view's click steps.
	public static final void resumePause() {
	Emulator.resume();

	mameRelayout.removeView(pauseView);
	isPause = false;
	isShowPause = false;
			}

	protected FileExplorer fileExplore = null;

	protected InputHandler inputHandler = null;

	protected PrefsHelper prefsHelper = null;

	protected DialogHelper dialogHelper = null;
	public static List<Map<String, Object>> invincible_list;
	public static List<Map<String, Object>> food_list;
	public static List<Map<String, Object>> weapons_list;
	// True while pauseView is attached to mameRelayout; this keeps onResume from adding it a
	// second time.
	public static boolean isShowPause = false;
	public static boolean isGameOver = false;
	// True while the game-over panel is showing; onPause and onResume use it to detach and
	// re-attach the panel.
	static boolean isGame = false;
	private static boolean isPause = false;

	private static boolean tag = true;
	private static final String[] HINT_TEXTS = {

	"小窍门：每日可领取一次当日的五个体验券",
	"小窍门：在商城可以购买多种武器和食物",
	"小窍门：在商城可以开启无敌模式和无限弹药",
	"小窍门：跳跃到最高点按打击键可以使出飞踢",
	"小窍门：两次点击摇杆某一方向可奔跑",
	"小窍门：关卡通过后可以保留进度存档"

	};


	private static RelativeLayout mameRelayout;

	static FrameLayout fl;

	public static Context mContext;

	static  LayoutInflater inflater; 
		
	private static View pauseView;
	private static View gameoverView;
	private static View loadView;
	private  ProgressBar progressBarload;
	private ProgressBar progressBarload1;
	private ProgressBar progressBarload2;
	private ProgressBar progressBarload3;
	private static TextView mReliveGoldView = null;
	private static int reliveGold;
	private ImageView gameover_give_up;
	private ImageView gameover_resurrection;

	// Gate for handler message 1: it is cleared when the panel is shown and set again after a paid
	// resurrection, so repeated messages add the panel only once.
	static boolean gameOver = true;

		// Message 1 shows the game-over panel with a cost picked from arg1: 0 to 7 map to 5, 10,
		// 15, 20, 30, 40, 60 and 80. Any other arg1 keeps the previous cost, which is 0 at first.
		// Message 2 removes the loading view and clears tag.
		public static Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
				if (gameOver) {
				gameOver = false;
				if (gameoverView != null) {
					switch (msg.arg1) {
					case 0:
						reliveGold = 5;
					break;
					case 1:
						reliveGold = 10;
					break;
					case 2:
						reliveGold = 15;
					break;
					case 3:
						reliveGold = 20;
					break;
					case 4:
						reliveGold = 30;
					break;
					case 5:
						reliveGold = 40;
					break;
					case 6:
						reliveGold = 60;
					break;
					case 7:
						reliveGold = 80;
					break;
					default:
					break;
				}
				mReliveGoldView.setText(":" + reliveGold);
				mameRelayout.addView(gameoverView);
				isGame = true;
			}
		}
	break;
	case 2:
		mameRelayout.removeView(loadView);
		tag  = false;
	break;
	default:
		break;
	}
	}
	};


	public int goldnum;

	// Persists the currently selected stage
	public void saveStage() {

	// Stores SelectStage.mStateId under STAGE_KEY; loadStage reads it back. Both use the static
	// mContext, so onCreate must have run first.
	SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
	SharedPreferences.Editor ed = prefs.edit();
	ed.putInt("STAGE_KEY", SelectStage.mStateId);
	ed.commit();

	}

	public void loadStage() {

	SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(mContext);
	// Defaults to stage 0 when nothing has been saved yet.
	SelectStage.mStateId = prefs.getInt("STAGE_KEY", 0);
	
	}

	// Other actions than ACTION_DOWN and ACTION_UP leave the background unchanged.
	class ImageButton implements View.OnTouchListener {

		/**
		 * Each button has its own pressed and released images. Returning false leaves the event
		 * unconsumed, so the click listener still fires.
		 */
		public boolean onTouch(View view, MotionEvent event) {

		if (view.getId() == R.id.gameover_resurrection) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundResource(R.drawable.death_button_after1);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundResource(R.drawable.death_button_before1);
			}
			}

		if (view.getId() == R.id.gameover_give_up) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundResource(R.drawable.death_button_after);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundResource(R.drawable.death_button_before);
			}
		}

		return false;
	}

}
}
