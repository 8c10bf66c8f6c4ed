/*
 * Runs the in-game shop screen, with three tabs listing food, weapon and power items; each tab is
 * backed by a row list built on demand and a static map of flags shared with ShopAdapter. onCreate
 * loads sounds and sets up ScaleKit, then scales and wires the views, then opens the food tab; tab
 * buttons swap the divider, the intro image and the adapter. The charge and back buttons act on
 * touch: pressing swaps in a pressed image and plays a sound, and releasing restores the image and
 * posts a delayed message that opens PayActivity or closes the screen. Closing releases the
 * sounds, clears the shop-shown flag in ShopData and resumes the emulator.
 */
package com.melvinor.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvinor.pay.PayActivity;
import com.melvinor.tools.VelsalorSoundPool;
import com.melvinor.tools.ScaleKit;
import com.valranex.mame.Emulator;
import com.evvilio.ticket.dinogame.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private Button mBtnShopFood, mBtnShopWeap, mBtnShopPower;
    private ListView mListViewShop;
    private ImageView mImgShopDivFood, mImgShopDivWeap, mImgShopDivPower;
    private ImageView mImgShopIntro;
    private LinearLayout mLayoutHouse;
    private Button mBtnBack;
    public TextView mBtnCharge;
    private ScaleKit sk;
    /**
     * Message codes passed from handleTouchEvent to the handler; each one selects a single action
     * after release.
     */
    private static final int MESSAGE_CHARGE = 0;
    private static final int MESSAGE_BACK = 1;
    private List<Map<String, Object>> mListShop;
    private ShopAdapter mShopAdapter;
    /**
     * Static, so they outlive any one activity and stay null until initData runs; buttonPress
     * hands the same instance to each new ShopAdapter.
     */
    private static Map<Integer, Boolean> mapFoods;
    private static Map<Integer, Boolean> mapWeapons;
    private static Map<Integer, Boolean> mapPowers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop);
        // init must come first because it assigns sk, which initView uses to scale the charge
        // button, room background, intro image and back button.
        init();
        // Looks up mListViewShop, which the following buttonPress call needs in order to set an
        // adapter.
        initView();
        /**初始化是食物*/
        buttonPress("food");
    }

    private void init() {
        VelsalorSoundPool.getInstance().initSound();
        VelsalorSoundPool.getInstance().initSoundPay();
        sk = ScaleKit.getInsation();
        sk.init(this);
        // Reference screen size, set before initView scales any view.
        sk.setDefaultScreenSize(800, 480);
    }

    private void initView() {
        /**金币充值*/
        mBtnCharge = (TextView) findViewById(R.id.shop_btn_charge);
        sk.ScalSubgroupNormal(mBtnCharge, "charge_normal.png");
        mBtnCharge.setOnClickListener(this);
        // Both listeners are set, but onClick handles no id, so this button's work happens in
        // onTouch.
        mBtnCharge.setOnTouchListener(this);

        /**购买食物、武器、力量洗 */
        mBtnShopFood = (Button) findViewById(R.id.shop_btn_food);
        // Each tab button gets its own listener instance; all of them act on the outer activity's
        // views.
        mBtnShopFood.setOnClickListener(new ShopButtonOnClickListener());
        mBtnShopWeap = (Button) findViewById(R.id.shop_btn_weapon);
        mBtnShopWeap.setOnClickListener(new ShopButtonOnClickListener());
        mBtnShopPower = (Button) findViewById(R.id.shop_btn_power);
        mBtnShopPower.setOnClickListener(new ShopButtonOnClickListener());

        /**食物、武器、力量洗分割线*/
        mImgShopDivFood = (ImageView) findViewById(R.id.shop_div_food);
        mImgShopDivWeap = (ImageView) findViewById(R.id.shop_div_weapon);
        mImgShopDivPower = (ImageView) findViewById(R.id.shop_div_power);

        /**房间背景*/
        mLayoutHouse = (LinearLayout) findViewById(R.id.shop_house);
        sk.ScalSubgroupNormal(mLayoutHouse, "shop_house_girl_bg.png");

        /**购买道具的介绍图片*/
        mImgShopIntro = (ImageView) findViewById(R.id.shop_intro);
        // The food intro image is shown at start, matching the food tab that onCreate opens.
        sk.ScalSubgroupNormal(mImgShopIntro, "shop_intro_food.png");

        /**购买道具选项列表*/
        mListViewShop = (ListView) findViewById(R.id.shop_listview);

        /**返回按钮*/
        mBtnBack= (Button) findViewById(R.id.shop_back);
        sk.ScalSubgroupNormal(mBtnBack, "pay_btn_back_normal.png");
        mBtnBack.setOnClickListener(this);
        mBtnBack.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the gold count shown is refreshed after returning from
        // PayActivity or any other screen.
        setChargeText();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void setChargeText() {
        // Text comes from ShopData's gold count, so the label reflects gold spent elsewhere, such
        // as on revives.
        mBtnCharge.setText(ShopData.getInsation().getGoldNumText());
    }

    /**
     * Resets every flag to false, with keys 0-4 for food, 0-5 for weapons and 0-2 for power, one
     * per row in the matching getData list; calling it again replaces the maps and drops earlier
     * flags.
     */
    public static void initData() {
        mapFoods = new HashMap<Integer, Boolean>();
        for(int i=0; i< 5; i++) {
            mapFoods.put(i, false);
        }
        mapWeapons = new HashMap<Integer, Boolean>();
        for (int i=0; i<6; i++) {
            mapWeapons.put(i, false);
        }
        mapPowers = new HashMap<Integer, Boolean>();
        for (int i=0;i<3; i++)
            mapPowers.put(i, false);
    }

    /**
     * Builds a fresh row list and a new adapter on each call. A type other than food, weapon or
     * power leaves mShopAdapter unchanged, so the list keeps the previous tab or, on a first call,
     * gets a null adapter.
     */
    private void buttonPress(String type) {
        if (type.equals("food")) {
            mListShop = getDataFood();
            mShopAdapter = new ShopAdapter(this, mListShop, type, mapFoods);
        } else if (type.equals("weapon")) {
            mListShop = getDataWeapon();
            mShopAdapter = new ShopAdapter(this, mListShop, type, mapWeapons);
        } else if (type.equals("power")) {
            mListShop = getDataPower();
            mShopAdapter = new ShopAdapter(this, mListShop, type, mapPowers);
        }
        mListViewShop.setAdapter(mShopAdapter);
    }

    /**食物选项*/
    private List<Map<String, Object>> getDataFood() {
        // Each row map carries icon (a drawable id), content and price; the price is text, not a
        // number. Row position i lines up with key i in mapFoods.
        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("icon",R.drawable.shop_item_icon_kaorou);
        map.put("content","\u70e4\u8089\uff1a\u6253\u5012\u654c\u4eba\u540e\u6389\u843d\uff0c\u6062\u590d100%\u751f\u547d");
        map.put("price", "180\u91d1");
        list.add(map);
        Map<String,Object> map1=new HashMap<String, Object>();
        map1.put("icon",R.drawable.shop_item_icon_niupai);
        map1.put("content", "\u725b\u6392\uff1a\u6253\u5012\u654c\u4eba\u540e\u6389\u843d\uff0c\u6062\u590d80%\u751f\u547d");
        map1.put("price","150\u91d1");
        list.add(map1);
        Map<String,Object> map2=new HashMap<String, Object>();
        map2.put("icon",R.drawable.shop_item_icon_longxia);
        map2.put("content", "\u9f99\u867e\uff1a\u6253\u5012\u654c\u4eba\u540e\u6389\u843d\uff0c\u6062\u590d64%\u751f\u547d");
        map2.put("price","120\u91d1");
        list.add(map2);
        Map<String,Object> map3=new HashMap<String, Object>();
        map3.put("icon",R.drawable.shop_item_icon_ice);
        map3.put("content", "\u51b0\u6dc7\u6dcb\uff1a\u6253\u5012\u654c\u4eba\u540e\u6389\u843d\uff0c\u6062\u590d32%\u751f\u547d");
        map3.put("price","80\u91d1");
        list.add(map3);
        Map<String,Object> map4=new HashMap<String, Object>();
        map4.put("icon",R.drawable.shop_item_icon_tiantian);
        map4.put("content", "\u751c\u751c\u5708\uff1a\u6253\u5012\u654c\u4eba\u540e\u6389\u843d\uff0c\u6062\u590d16%\u751f\u547d");
        map4.put("price","40\u91d1");
        list.add(map4);
        return list;
    }

    /**武器选项*/
    private List<Map<String, Object>> getDataWeapon() {
        // Six rows, matching the six keys created for mapWeapons.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Rows use the same icon, content and price keys as the food list.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("icon",R.drawable.shop_item_icon_huojian);
        map.put("content","\u706b\u7bad\u7b52\uff1a\u7834\u574f\u94c1\u6876\u6389\u843d\uff0c\u6700\u5f3a\u6b66\u5668");
        map.put("price","180\u91d1");
        list.add(map);
        Map<String,Object> map1=new HashMap<String, Object>();
        map1.put("icon", R.drawable.shop_item_icon_sandan);
        map1.put("content","\u9730\u5f39\u67aa\uff1a\u7834\u574f\u94c1\u6876\u6389\u843d\uff0c\u8fd1\u6218\u9ad8\u653b\u51fb\u529b");
        map1.put("price","150\u91d1");
        list.add(map1);
        Map<String,Object> map2=new HashMap<String, Object>();
        map2.put("icon",R.drawable.shop_item_icon_buqiang);
        map2.put("content","\u6b65\u67aa\uff1a\u7834\u574f\u94c1\u6876\u6389\u843d\uff0c\u6765\u798f\u6216M16A1");
        map2.put("price","120\u91d1");
        list.add(map2);
        Map<String,Object> map3=new HashMap<String, Object>();
        map3.put("icon",R.drawable.shop_item_icon_chongfeng);
        map3.put("content", "\u51b2\u950b\u67aa\uff1a\u7834\u574f\u94c1\u6876\u6389\u843d\uff0c\u4f0d\u5179\u5fae\u51b2");
        map3.put("price","80\u91d1");
        list.add(map3);
        Map<String,Object> map4=new HashMap<String, Object>();
        map4.put("icon",R.drawable.shop_item_icon_shouqiang);
        map4.put("content", "\u624b\u67aa\uff1a\u7834\u574f\u94c1\u6876\u6311\u843d\uff0c\u666e\u901a\u6b66\u5668");
        map4.put("price","40\u91d1");
        list.add(map4);
        Map<String,Object> map5=new HashMap<String, Object>();
        map5.put("icon",R.drawable.shop_item_icon_shoulei);
        map5.put("content", "\u624b\u96f7\uff1a\u7834\u574f\u94c1\u6876\u6389\u843d\uff0c\u8303\u56f4\u70b8\u4f24");
        map5.put("price","20\u91d1");
        list.add(map5);
        return list;
    }

    /** 力量洗选项*/
    private List<Map<String, Object>> getDataPower() {
        // Three rows, one for each key 0 to 2 in mapPowers.
        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("icon",R.drawable.shop_item_icon_wudi);
        map.put("content","\u4eba\u7269\u65e0\u654c\uff1a\u4eba\u7269\u751f\u547d\u4e0d\u4f1a\u51cf\u5c11");
        map.put("price","500\u91d1");
        list.add(map);
        Map<String,Object> map1=new HashMap<String,Object>();
        map1.put("icon", R.drawable.shop_item_icon_car);
        map1.put("content", "\u6c7d\u8f66\u65e0\u654c\uff1a\u7b2c\u4e09\u5173\u7684\u5c0f\u6c7d\u8f66\u4e0d\u4f1a\u88ab\u7834\u574f");
        map1.put("price", "100\u91d1");
        list.add(map1);
        Map<String, Object> map2=new HashMap<String, Object>();
        map2.put("icon",R.drawable.shop_item_icon_wuxiandan);
        map2.put("content", "\u65e0\u9650\u5f39\u836f\uff1a\u67aa\u68b0\u5f39\u836f\u65e0\u9650");
        map2.put("price", "350\u91d1");
        list.add(map2);
        return list;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            /** 金币充值按钮*/
            case R.id.shop_btn_charge:
                // Each button passes its own message code together with its normal and pressed
                // image names.
                handleTouchEvent(mBtnCharge, event, MESSAGE_CHARGE, "charge_normal.png", "charge_press.png");
                break;
            /**返回按钮*/
            case R.id.shop_back:
                handleTouchEvent(mBtnBack, event, MESSAGE_BACK, "pay_btn_back_normal.png", "pay_btn_back_press.png");
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the touch logic.
        return false;
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are acted on; moves in between change nothing, and the action
     * is queued on release, not on press.
     */
    private void handleTouchEvent(View view, MotionEvent event, int what, String normal, String press) {
        System.out.println("shop press!");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Swaps in the pressed image and plays the sound pool's sound as feedback for the tap.
            sk.ScalSubgroupNormal(view, press);
            VelsalorSoundPool.getInstance().play();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            sk.ScalSubgroupNormal(view, normal);
            sendHandlerMessage(what);
        }
    }

    private void sendHandlerMessage(int what) {
        Message message = new Message();
        message.what = what;
        // The action runs 200 ms after release; e.g. the back button finishes the screen that long
        // after the finger lifts.
        handler.sendMessageDelayed(message, 200);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can start
     * activities or call finish.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CHARGE:
                    ShopActivity.this.startActivity(new Intent(ShopActivity.this, PayActivity.class));
                    break;
                case MESSAGE_BACK:
                    // Finishing leads to onDestroy, which resumes the emulator.
                    ShopActivity.this.finish();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles no id: the charge and back buttons act through onTouch, and the tab buttons act
     * through ShopButtonOnClickListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Each tab shows only its own divider, swaps the intro image and reloads the list through
     * buttonPress with the matching type string.
     */
    class ShopButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                /**食物按钮*/
                case R.id.shop_btn_food:
                    mImgShopDivFood.setVisibility(View.VISIBLE);
                    mImgShopDivWeap.setVisibility(View.GONE);
                    mImgShopDivPower.setVisibility(View.GONE);
                    sk.ScalSubgroupNormal(mImgShopIntro, "shop_intro_food.png");
                    buttonPress("food");
                    break;
                /**武器按钮*/
                case R.id.shop_btn_weapon:
                    mImgShopDivFood.setVisibility(View.GONE);
                    mImgShopDivWeap.setVisibility(View.VISIBLE);
                    mImgShopDivPower.setVisibility(View.GONE);
                    sk.ScalSubgroupNormal(mImgShopIntro, "shop_intro_weapon.png");
                    buttonPress("weapon");
                    break;

                /**力量洗按钮*/
                case R.id.shop_btn_power:
                    mImgShopDivFood.setVisibility(View.GONE);
                    mImgShopDivWeap.setVisibility(View.GONE);
                    mImgShopDivPower.setVisibility(View.VISIBLE);
                    sk.ScalSubgroupNormal(mImgShopIntro, "shop_intro_power.png");
                    buttonPress("power");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Undoes init by releasing both sound sets loaded there, then marks the shop as no longer
     * shown in ShopData and resumes the emulator.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShopData.getInsation().setShowShop(false);
        VelsalorSoundPool.getInstance().release();
        VelsalorSoundPool.getInstance().releaseSoundPay();
        Emulator.resume();
    }
}
