/*
 * Drives the main menu of the game. On create it loads or seeds the coin and ticket balances kept
 * by the ShopData singleton and wires the menu buttons. It then either plays a logo video on a
 * SurfaceView or, when the "logo" preference is true, skips the video and may offer a daily ticket
 * dialog. Starting a game spends one ticket, or 30 coins when no ticket is left, saves the balance
 * and opens the game activity. Background music starts only after the logo step, through
 * isShowLogo.
 */
package com.evvilio.ticket.dinogame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinor.billing.FeeInstance;
import com.melvinor.dialog.TicketDialog;
import com.melvinor.dialog.TicketDialogInterface;
import com.melvinor.http.VelsalorHttpTask;
import com.melvinor.http.VelsalorTicketInterface;
import com.melvinor.pay.PayActivity;
import com.melvinor.shop.ShopActivity;
import com.melvinor.shop.ShopData;
import com.melvinor.tools.VelsalorSoundPool;
import com.melvinor.tools.VelsalorTools;
import com.melvinor.tools.ScaleKit;
import com.melvinor.tools.Sound;
import com.valranex.mame.VelsalorMame;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener,View.OnTouchListener,TicketDialogInterface,VelsalorTicketInterface{
	/**
	 * Codes handled by handler below, which opens the matching screen or dialog.
	 */
	private static final int 	MESSAGE_CHARGE = 0;
	private static final int 	MESSAGE_MOREGAME = 1;
	private static final int 	MESSAGE_SET = 2;
	private static final int 	MESSAGE_ABOUT = 3;
	
	private Button mButtonStart;//开始
	private TextView mButtonCharge;//充值
	private TextView mButtonMoreGame;//更多
	private Button mButtonSet;//设置
	private Button mButtonAbout;//帮助
	private TextView mTextStartLevel;
	
	private ImageView mImageMacScreenOne;
	private ImageView mImageMacScreenTwo;
	
	private SurfaceView mSurView;
	/**
	 * Set in init and held statically so that setLogo and setDownData can work without an activity
	 * reference. Those helpers must not be called before onCreate has run.
	 */
	public static Context mContext;
	public static SharedPreferences mSp;
	private MainAboutDialog mAboutDialog;
	private MainSetDialog mSetDialog;
	private MediaPlayer mPlayer;
	private Sound mSound;	
	private int mWidth;
	public String mVersion;
	/**
	 * Becomes true once the logo video ends or is skipped. From then on onResume starts the
	 * background music.
	 */
	public static boolean isShowLogo;
	private ScaleKit sk;
	/**
	 * Coins charged to start a game when no ticket is left.
	 */
	private static final int		START_GOLD = 30;
	
	/**
	 * Created with the activity, so messages are handled on the thread that created it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MESSAGE_CHARGE:
				jump2ChargeView();
				break;
			case MESSAGE_SET:
				mSetDialog.show();
				break;
			case MESSAGE_ABOUT:
				mAboutDialog.show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init();
		checkVersion();
		initMainView();
		initSound();
		initLogo();
		VelsalorSoundPool.getInstance().initSound();		
		// A missing or false "logo" preference shows the surface, and the video then plays once
		// the surface exists. A true value hides the surface, marks the logo step done and checks
		// whether to show the ticket dialog.
		if(!mSp.getBoolean("logo",false)){
			mSurView.setVisibility(View.VISIBLE);
		}else{
			 showTicketDialog();  
			 mSurView.setVisibility(View.GONE);
			 isShowLogo = true;
		}
	}
	
	
	/**
	 * Runs first in onCreate. It sets the static context and preferences, and the screen width
	 * that both dialogs size themselves from.
	 */
	private void init(){
		FeeInstance.getInstance().init(this);
		mContext=this;
		mSp=getPreferences(MODE_PRIVATE);

		sk = ScaleKit.getInsation();
		sk.init(this);
		sk.setDefaultScreenSize(800, 480);
		mWidth=getWindowManager().getDefaultDisplay().getWidth();
		mAboutDialog = new MainAboutDialog(this,mWidth);
		mSetDialog = new MainSetDialog(this,mWidth);
		mSetDialog.setCanceledOnTouchOutside(true);
	}
	
	private void initLogo(){
		// The player is only created here. It is started in play once the surface below exists. It
		// is released on completion, so it cannot be started again.
		mPlayer = MediaPlayer.create(this, R.raw.melvinor);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Hides the video, lets onResume start the music from now on, and starts the music
				// right away.
				mSurView.setVisibility(View.GONE);
				isShowLogo = true;
				mPlayer.release();
				mSound.startMediaPlayer();
			}	
		});
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer arg0) {
			}	
		});
		mSurView = (SurfaceView) findViewById(R.id.view_surface);
		mSurView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
			}
		});
		
		// Push-buffer type is required for video output on old Android versions. Newer versions
		// ignore it.
		mSurView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
        mSurView.getHolder().addCallback(new SurfaceHolder.Callback(){

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {		
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Playback can begin only once the surface exists, because play attaches the
				// player's display to this holder.
				play();		
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {		
			}
        	
        });

	}
	
	/** 
     * 播放视频 
     */  	  
    private void play(){  
        // start throws IllegalStateException if the player is in the wrong state; such an error is
        // only logged.
        try {  
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
            mPlayer.setDisplay(mSurView.getHolder()); 
            mPlayer.start();  
        } catch (IllegalStateException e) {  
            e.printStackTrace();  
        }  
    } 
    
	private void initSound(){
		mSound = new Sound();
		mSound.init(this);
	}

 	
	/**
	 * When getIsFirst is false, the flag is saved and data is loaded with loadShopData. If that
	 * yields zero coins, coins are seeded from getGoldData along with 5 tickets, and everything is
	 * saved with saveShopDataEn. Any other launch only loads with loadShopDataEn.
	 */
	private void checkVersion() {
		if (!ShopData.getInsation().getIsFirst(this)) {
			ShopData.getInsation().saveIsFirst(this);
			ShopData.getInsation().loadShopData(this);

			if (ShopData.getInsation().getGoldNum() == 0) {
				ShopData.getInsation().setGoldNum(getGoldData());
				ShopData.getInsation().setTicketNum(5);
			}
			ShopData.getInsation().saveShopDataEn(this);
		} else {
			ShopData.getInsation().loadShopDataEn(this);
		}
	}
	
	/**
	 * Reads a coin count from the "data" preferences, where the key and the value are both stored
	 * encrypted. The key "goldnum" and the default "0" are encrypted before the lookup, and the
	 * string found is decrypted.
	 */
	public int getGoldData() {
		int goldData = 0;
		SharedPreferences sp = this.getSharedPreferences("data", MODE_PRIVATE);
	
		// 解密，获取金币数据
		String defaultValue,key ,value;
		// Chooses the encryption pair by Android API level: one pair for 17 and up, another for
		// older versions.
		if (Build.VERSION.SDK_INT >= 17) {
			defaultValue = VelsalorTools.velsalorEncryption("0");
			key = VelsalorTools.velsalorEncryption("goldnum");
			value = VelsalorTools.velsalorDecrypt(sp.getString(key, defaultValue));
		}else{
			defaultValue = VelsalorTools.encrypt("0");
			key = VelsalorTools.encrypt("goldnum");
			value = VelsalorTools.decrypt(sp.getString(key, defaultValue));
		}
		// Integer.valueOf throws NumberFormatException if the decrypted text is not a decimal
		// integer. An absent key yields the decrypted default.
		goldData = Integer.valueOf(value);
		return goldData;
	}
	
	private void initMainView(){
		mButtonCharge = (TextView)findViewById(R.id.main_charge_btn);
		mButtonCharge.setOnClickListener(this);
		mButtonCharge.setOnTouchListener(this);
		mButtonMoreGame = (TextView)findViewById(R.id.main_moregame_btn);
		mButtonMoreGame.setOnClickListener(this);
		mButtonMoreGame.setOnTouchListener(this);
		// Hidden right after wiring, so its listeners do nothing while it stays gone.
		mButtonMoreGame.setVisibility(View.GONE);
		mButtonStart =  (Button)findViewById(R.id.main_start_btn);
		mButtonStart.setOnClickListener(this);
		mButtonStart.setOnTouchListener(this);
		mButtonSet = (Button)findViewById(R.id.main_set_btn);
		mButtonSet.setOnClickListener(this);
		mButtonSet.setOnTouchListener(this);
		mButtonAbout = (Button)findViewById(R.id.main_help_btn);
		mButtonAbout.setOnClickListener(this);
		mButtonAbout.setOnTouchListener(this);
		mImageMacScreenOne = (ImageView)findViewById(R.id.main_mac_screen_one);
		mImageMacScreenTwo = (ImageView)findViewById(R.id.main_mac_screen_two);
		mTextStartLevel = (TextView)findViewById(R.id.main_enter_view);
		initStartLevel();
		// One Animation instance is shared by three views, so they pulse in step.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_repeat);
		mImageMacScreenOne.startAnimation(anim);
		mImageMacScreenTwo.startAnimation(anim);
		mButtonStart.startAnimation(anim);
	}
	
	/**
	 * Relies on ShopData already being loaded, which checkVersion does earlier in onCreate.
	 */
	private void initStartLevel(){
		if(ShopData.getInsation().getTicketNum()>0){
			mTextStartLevel.setText("消耗体验券 X 1");
		}else{
			mTextStartLevel.setText("消耗金币 X "+START_GOLD);
		}
	}
	
	/**
	 * commit writes synchronously. In this class it is called from onPause, onResume and the exit
	 * dialog, each time with false.
	 */
	public static void setLogo(boolean value){
		SharedPreferences.Editor editor = mSp.edit();
		editor.putBoolean("logo", value);	
		editor.commit();
	}
	
	public static int getDownData(){
		return ShopData.getInsation().getGoldNum();
	}
	
	/**
	 * Changes the coin count and saves it at once through the static context.
	 */
	public static void setDownData(int gold){
		ShopData.getInsation().setGoldNum(gold);
		ShopData.getInsation().saveShopDataEn(mContext);
	}
	
	/**
	 * The charge label shows the ticket count while tickets remain, and the coin count otherwise.
	 * The start label shows what the next start will cost.
	 */
	private void setChargeText(){
		if(ShopData.getInsation().getTicketNum()>0){
			mButtonCharge.setText(ShopData.getInsation().getTicketNumText());
			mTextStartLevel.setText("消耗体验券 X 1");
		}else{
			mButtonCharge.setText(ShopData.getInsation().getGoldNumText());
			mTextStartLevel.setText("消耗金币 X "+START_GOLD);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only swaps pressed and normal backgrounds and plays a click sound. Returning false
		// leaves the event unconsumed, so onClick still fires on release.
		switch(v.getId()){
		case R.id.main_charge_btn:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				VelsalorSoundPool.getInstance().play();
				v.setBackgroundResource(R.drawable.charge_press);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.charge_normal);
			}
			break;
		case R.id.main_moregame_btn:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				VelsalorSoundPool.getInstance().play();
				v.setBackgroundResource(R.drawable.moregame_press);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.moregame_normal);
			}
			break;
		case R.id.main_set_btn:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				VelsalorSoundPool.getInstance().play();
				v.setBackgroundResource(R.drawable.main_set_press);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.main_set_normal);
			}
			break;
		case R.id.main_help_btn:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				VelsalorSoundPool.getInstance().play();
				v.setBackgroundResource(R.drawable.main_help_press);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.main_help_normal);
			}		
			break;
		}
		return false;
	}

	private void jump2ChargeView(){
		Intent intent = new Intent(this,PayActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_charge_btn:	
			jump2ChargeView();		
			break;
		case R.id.main_start_btn:
			// Tickets are spent first; coins are used only when no ticket remains.
			if(ShopData.getInsation().getTicketNum()>0){
				ShopData.getInsation().setTicketNum(ShopData.getInsation().getTicketNum()-1);
				ShopData.getInsation().saveShopDataEn(this);	
				setChargeText();
				mSound.releaseMediaPlayer();
				ShopActivity.initData();
				// Logs which currency paid for the start: index 0 means a ticket, index 1 means
				// coins.
				MobclickAgent.onEvent(this, UmengIDs_Main[0]);
				Intent intent = new Intent(this,VelsalorMame.class);
				startActivity(intent);
			}else if(ShopData.getInsation().getGoldNum()>START_GOLD){
				ShopData.getInsation().reduceGoldNum(START_GOLD);			
				ShopData.getInsation().saveShopDataEn(this);
				setChargeText();
				mSound.releaseMediaPlayer();
				ShopActivity.initData();
				MobclickAgent.onEvent(this, UmengIDs_Main[1]);
				Intent intent = new Intent(this,VelsalorMame.class);
				startActivity(intent);
			}else{
				showPayDialog();
			}
			break;
		case R.id.main_set_btn:
			mSetDialog.show();
			break;
		case R.id.main_help_btn:
			mAboutDialog.show();
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		setLogo(false);
		mSound.pauseMediaPlayer();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// Before the logo step ends, the completion listener starts the music instead.
		if(isShowLogo){
			mSound.startMediaPlayer();
		}	
		// Refreshes the labels, since the balances may have changed on the pay or game screens.
		setChargeText();	
		setLogo(false);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();	
		// Releases the sound pool held by Sound and the logo player.
		mSound.mSoundPool.release();
		mPlayer.release();	
	}
	
	@Override
	public void onBackPressed() {
		   // Back does not close the activity directly. Exit happens only after OK, and Cancel
		   // just closes the dialog.
		   new AlertDialog.Builder(this)
		   .setTitle("提示")
		   .setMessage("您确定要退出游戏？")    
		   .setPositiveButton("确定", 
			            new DialogInterface.OnClickListener()
			            {		 
			                @Override
			                public void onClick(DialogInterface dialog, int which)
			                {
			                	setLogo(false);
			                	exitGame();	      	
			                }
			          }
			    )
			    .setNegativeButton("取消", 
			            new DialogInterface.OnClickListener()
			            {		 
			                @Override
			                public void onClick(DialogInterface dialog, int which)
			                {
			                	
			                }
			        })
			    .show();   
	}
	
	/**
	 * Releases the audio and reports shutdown to analytics. It then finishes and kills the
	 * process, which ends every activity and all static state of the app.
	 */
	private void exitGame(){
		mSound.releaseMediaPlayer();
		mPlayer.release();
		VelsalorSoundPool.getInstance().release();
		MobclickAgent.onKillProcess(this);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Analytics event IDs, indexed by payment kind in onClick.
	 */
	private String[]		UmengIDs_Main      	= { 
	                                   				"CostTicketToStart", "CostCoinToStart"
	                                 			};
	
	/**
	 * Returns the stored day string from the "chicklogin" preferences, or "00000000" when none is
	 * stored.
	 */
	private String loadTicketOperator(){
		SharedPreferences  sp = getSharedPreferences("chicklogin", MODE_PRIVATE);
		String str = sp.getString("CHECK_KEY", "00000000");
		return str;
	}
	
	@SuppressLint("SimpleDateFormat")
	private boolean checkTicketDialog(){
		  SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");     
		  Date curDate =  new Date(System.currentTimeMillis());//获取当前时间   
		  String str = formatter.format(curDate);    
		  return !loadTicketOperator().equals(str);
	}
	
	private void showTicketDialog(){
		 if(checkTicketDialog()){
			  TicketDialog dialog = new TicketDialog(this,this,sk);
			  dialog.setCanceledOnTouchOutside(true);
			  dialog.show();
		 }
	}
	//领取体验券
	@Override
	public void onCallConfirm() {	
		// Runs when the ticket dialog is confirmed. It starts a ticket request with this activity
		// as both context and listener.
		VelsalorHttpTask velsalorHttpTask = new VelsalorHttpTask(this,this,5);
		velsalorHttpTask.startGetTicket();
	}

	/**
	 * Replaces the ticket count rather than adding to it, then shows and saves it. The start label
	 * changes only for a positive count, so zero leaves the previous text.
	 */
	@Override
	public void setTicketNumber(int ticketNum) {
		ShopData.getInsation().setTicketNum(ticketNum);
		mButtonCharge.setText(ShopData.getInsation().getTicketNumText());
		ShopData.getInsation().saveShopDataEn(this);
		if(ShopData.getInsation().getTicketNum()>0){
			mTextStartLevel.setText("消耗体验券 X 1");
		}
	}

	@Override
	public void onCallBackLogin() {
	}

	@Override
	public void onCallBackFailed() {	
	}

	
	/**
	 * Shown when there is no ticket and not more than 30 coins. Yes opens the pay screen; no only
	 * closes the dialog.
	 */
	private void showPayDialog(){
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setTitle("提示");
	      builder.setMessage(R.string.dialog_info_newgame);
	      builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	Intent payintent = new Intent(MainActivity.this, PayActivity.class);
	        	startActivity(payintent);
	        }
	      });
	      builder.setNegativeButton(R.string.button_no, new
	          DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {

	        }
	      });
	      AlertDialog alert = builder.create();
	      alert.show();
	    }
}
