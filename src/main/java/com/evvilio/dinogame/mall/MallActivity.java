/*
 * Runs the in-game shop screen, with food, weapons and invincible tabs and a recharge button that
 * opens PayActivity. Each list row is a map held in VelsalorMame. Its "mall_select_boolean" marks
 * the highlighted row, and its "mall_state" is "0" when the item is switched on and "1" when it is
 * off. The props button toggles the highlighted food or weapon through CheatMemoryAddress, and
 * turning one on costs gold. The on-screen back button and the back key both write the lists back
 * to VelsalorMame and close the screen.
 */
package com.evvilio.dinogame.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvinor.pay.PayActivity;
import com.valranex.mame.VelsalorMame;
import com.valranex.mame.input.InputHandlerExt;
import com.evvilio.ticket.dinogame.MainActivity;
import com.evvilio.ticket.dinogame.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class MallActivity extends Activity implements View.OnClickListener {
	private TextView mall_title;
	private ImageView mall_button_food;
	private ImageView mall_button_weapons;
	private ImageView mall_button_invincible;
	private ImageView mall_button_rechargeable;

	private ImageView mall_Commodity_style;//道具图标
	private ImageView mall_button_props;
	private ProgressDialog pd;
	
	private RelativeLayout detailLinear;

	private LinearLayout malllinear;
	/**
	 * Static, so it points at the gold label of whichever MallActivity last ran init().
	 */
	public static TextView mall_gold;
	private int mall_goldnum;
	private ImageView mall_closed;
	private List<Map<String, Object>> food_list;
	private List<Map<String, Object>> weapons_list;
	private List<Map<String, Object>> invincible_list;
	private ListView listView;
	/**
	 * Holds the active tab, one of food_state, weapons_state or invincible_state. onClick,
	 * mall_food_icon and ListViewTouch all branch on it.
	 */
	private int state;
	private final int food_state=1;
	private final int weapons_state=2;
	private final int invincible_state=4;

	/**
	 * Index of the highlighted row in each list, or -1 when no row has been highlighted yet.
	 */
	private int food_position = -1;
	private int weapons_position = -1;

	private Data data;

	Food_Adapter food_Adapter = null;
	Infinite_ammo_Adapter infinite_ammo_Adapter = null;

	
	private int[] Food_name_array = new int[] { 
			R.string.mall_food_name0_txt,
			R.string.mall_food_name1_txt,
			R.string.mall_food_name2_txt,
			R.string.mall_food_name3_txt,
			R.string.mall_food_name4_txt };
	private int[] Food_content_array = new int[] {
			R.string.mall_food_content0_txt,
			R.string.mall_food_content1_txt,
			R.string.mall_food_content2_txt,
			R.string.mall_food_content3_txt,
			R.string.mall_food_content4_txt
			};
	private int[] Food_goldnum_array = new int[] {
			R.string.mall_food_goldnum0_txt,
			R.string.mall_food_goldnum1_txt,
			R.string.mall_food_goldnum2_txt,
			R.string.mall_food_goldnum3_txt,
			R.string.mall_food_goldnum4_txt
			};

	private int[] Weapons_name_array = new int[] { 
			R.string.mall_weapons0_name_text,
			R.string.mall_weapons1_name_text,
			R.string.mall_weapons2_name_text,
			R.string.mall_weapons3_name_text,
			R.string.mall_weapons4_name_text,
			R.string.mall_weapons5_name_text
			};
	private int[] Weapons_content_array = new int[] { 
			R.string.mall_weapons_content0_txt,
			R.string.mall_weapons_content1_txt,
			R.string.mall_weapons_content2_txt,
			R.string.mall_weapons_content3_txt,
			R.string.mall_weapons_content4_txt,
			R.string.mall_weapons_content5_txt
			};
	private int[] Weapons_goldnum_array = new int[] {
			R.string.mall_weapons_goldnum0_txt,
			R.string.mall_weapons_goldnum1_txt,
			R.string.mall_weapons_goldnum2_txt,
			R.string.mall_weapons_goldnum3_txt,
			R.string.mall_weapons_goldnum4_txt,
			R.string.mall_weapons_goldnum5_txt
			};

	private int[] Invincible_name_array = new int[] {
			R.string.mall_invincible_name0_txt,
			R.string.mall_invincible_name1_txt
			};
	private int[] Invincible_content_array = new int[] { 
			R.string.mall_invincible_content0_txt,
			R.string.mall_invincible_content1_txt
			};
	private int[] Invincible_goldnum_array = new int[] {
			R.string.mall_invincible_goldnum0_txt,
			R.string.mall_invincible_goldnum1_txt
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * state is set to food_state before list_init runs, because clickOpen calls mall_food_icon,
	 * which picks its icon set from state.
	 */
	public void init() {
		mall_gold = (TextView) findViewById(R.id.mall_gold_txt);

		mall_closed = (ImageView) findViewById(R.id.mainmall_back);
		mall_closed.setOnTouchListener(new ImageButton());
		mall_closed.setOnClickListener(this);

		mall_title = (TextView) findViewById(R.id.mall_title);

		mall_button_food = (ImageView) findViewById(R.id.mall_button_food);
		mall_button_weapons = (ImageView) findViewById(R.id.mall_button_weapons);
		mall_button_invincible = (ImageView) findViewById(R.id.mall_button_invincible);
		mall_button_rechargeable = (ImageView) findViewById(R.id.mall_button_rechargeable);

		mall_Commodity_style = (ImageView) findViewById(R.id.mall_props_icon);
		mall_button_props = (ImageView) findViewById(R.id.mall_props_button);

		ImageButton listener = new ImageButton();
		mall_button_food.setOnTouchListener(listener);
		mall_button_weapons.setOnTouchListener(listener);
		mall_button_invincible.setOnTouchListener(listener);
		mall_button_rechargeable.setOnTouchListener(listener);
		mall_button_props.setOnTouchListener(listener);
		mall_button_props.setOnClickListener(this);
		mall_button_rechargeable.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.mall_list);
		
		state = food_state;
		mall_title.setText("你可以在此购买一种食物,每一个敌人被打败后,都会掉落这类食物");

		data = new Data(this);
		// Read again on each resume, because the pay screen can change it.
		mall_goldnum=MainActivity.getDownData();
		mall_gold.setText("金币:" + mall_goldnum);

		detailLinear = (RelativeLayout) findViewById(R.id.detail_linear);

		malllinear = (LinearLayout)findViewById(R.id.mall_linearlayout);

		listView.setOnItemClickListener(new ListViewTouch());

		list_init();
	}

	/**
	 * The food tab shows first. The weapons tab later reuses food_Adapter with a different list,
	 * and infinite_ammo_Adapter is only attached when the invincible tab is pressed.
	 */
	public void list_init(){
		
		// These are the same list objects held by VelsalorMame, not copies. Row edits here are
		// visible there at once.
		food_list=VelsalorMame.food_list;
		food_Adapter = new Food_Adapter(this, food_list);
		listView.setAdapter(food_Adapter);
		
		weapons_list=VelsalorMame.weapons_list;
		
		invincible_list=VelsalorMame.invincible_list;
		infinite_ammo_Adapter = new Infinite_ammo_Adapter(this,invincible_list);
		

		clickOpen(food_list);
	}
	/**
	 * Finds the first row marked selected, records its index for the matching tab, and sets the
	 * props button and item icon to match that row.
	 */
	private void clickOpen(List<Map<String, Object>> list){
		int size=list.size();
		int position=-1;
		for(int a=0;a<size;a++){
			// Every row must hold a Boolean under "mall_select_boolean", because the cast and
			// unboxing need a value.
			if((Boolean)list.get(a).get("mall_select_boolean")==true){
				position=a;
				// This uses List.equals, which compares contents, so any list that doesn't equal
				// food_list is treated as the weapons list. If no row is marked, both stored
				// indexes keep their earlier values.
				if(list.equals(food_list)){
				food_position = position;
				}else{
				weapons_position = position;
				}
				break;
			}
		}
		if(position!=-1){
			// "0" shows the "after" background for an item that is on. Any other value shows the
			// "before" background.
			if(list.get(position).get("mall_state").toString().equals("0")){
				mall_button_props.setBackgroundResource(R.drawable.mall_button_props_after);
			}else{
				mall_button_props.setBackgroundResource(R.drawable.mall_button_props_before);
			}
		}else{
			// With no row highlighted, the props button loses its background, and
			// mall_food_icon(-1) clears the icon.
			mall_button_props.setBackgroundDrawable(null);
		}
		mall_food_icon(position);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mall_props_button:

			// The invincible tab has no case here, so the props button does nothing on that tab.
			switch (state) {
			case food_state:
				int foodsize=food_list.size();
				// The loop starts at the selected row, so a short purse leaves the other rows as they were.
				for(int i=0;i<foodsize;i++){
					// The walk visits the highlighted row first and then wraps around. For
					// example, with 5 rows and food_position 2, a runs 2, 3, 4, 0, 1. If
					// food_position is -1, a never equals it, so every row is set to "1" and
					// nothing is charged.
					int a=(food_position+foodsize+i)%foodsize;
					if(a==food_position){
						if (food_list.get(a).get("mall_state").toString().equals("0")) {
							System.out.println("===食物关闭");
							mall_button_props
									.setBackgroundResource(R.drawable.mall_button_props_before);
							
							food_list.get(a).remove("mall_state");
							food_list.get(a).put("mall_state", "1");
							
							// Switching an item off calls setFoodChanger with 0, and no gold check
							// is made.
							CheatMemoryAddress.setFoodChanger(food_position, 0,this);
						} else {
							// clickFoodGold decides whether the purchase goes ahead. Only then is
							// the item switched on with 1 and its row marked "0".
							if(CheatMemoryAddress.clickFoodGold(food_position)){
								
							CheatMemoryAddress.setFoodChanger(food_position, 1,this);
							mall_button_props
							.setBackgroundResource(R.drawable.mall_button_props_after);
							food_list.get(a).remove("mall_state");
							food_list.get(a).put("mall_state", "0");
							
							}else{
							showDialog("提示", "金币不足!请冲值", "确定", "取消", MallActivity.this);
							// This break leaves the for loop, not the switch.
							break;
							}
						}
					}else{
						// Every other row is forced to "1", so a completed pass leaves at most one
						// food switched on.
						food_list.get(a).remove("mall_state");
						food_list.get(a).put("mall_state", "1");
					}
				}
				break;
			// Mirrors the food case for weapons, using weapons_position, clickWeaponsGold and
			// setWeaponsChanger.
			case weapons_state:
				System.out.println("===成功");
				int weaponssize=weapons_list.size();
				for(int i=0;i<weaponssize;i++){
					int a=(weapons_position+weaponssize+i)%weaponssize;
					if(a==weapons_position){
						if (weapons_list.get(a).get("mall_state").toString().equals("0")) {
							System.out.println("===武器关闭");
							mall_button_props.setBackgroundResource(R.drawable.mall_button_props_before);
							weapons_list.get(a).remove("mall_state");
							weapons_list.get(a).put("mall_state", "1");
							CheatMemoryAddress.setWeaponsChanger(weapons_position, 0,this);
						} else {
							if(CheatMemoryAddress.clickWeaponsGold(weapons_position)){
							CheatMemoryAddress.setWeaponsChanger(weapons_position, 1,this);
							mall_button_props.setBackgroundResource(R.drawable.mall_button_props_after);
							weapons_list.get(a).remove("mall_state");
							weapons_list.get(a).put("mall_state", "0");
							System.out.println("===武器开启");
							}else{
							showDialog("提示", "金币不足!请冲值", "确定", "取消", MallActivity.this);
							break;
							}
						}
					}else{
						weapons_list.get(a).remove("mall_state");
						weapons_list.get(a).put("mall_state", "1");
					}
				}
				break;
			}
		
			break;

		}
		
	}

	/**
	 * Sets the item icon from the active tab and the row index. Any index without a case,
	 * including -1, clears the icon, and the invincible tab leaves it untouched.
	 */
	public void mall_food_icon(int position){
		switch(state){
		case food_state:
			switch (position) {
			case 0:
				mall_Commodity_style
						.setBackgroundResource(R.drawable.food_barbecue);
				break;
			case 1:
				mall_Commodity_style.setBackgroundResource(R.drawable.food_steak);
				break;
			case 2:
				mall_Commodity_style
						.setBackgroundResource(R.drawable.food_lobster);
				break;
			case 3:
				mall_Commodity_style
						.setBackgroundResource(R.drawable.food_ice_cream);
				break;
			case 4:
				mall_Commodity_style
						.setBackgroundResource(R.drawable.food_doughnuts);
				break;
			default:
				mall_Commodity_style.setBackgroundDrawable(null);
				break;
			}
			break;
			
		case weapons_state:
			switch(position){
			case 0:
				mall_Commodity_style
				.setBackgroundResource(R.drawable.weapons_pistol);
				break;
				
			case 1:
				mall_Commodity_style
				.setBackgroundResource(R.drawable.weapons_submachine_gun);
				break;
				
			case 2:
				mall_Commodity_style
				.setBackgroundResource(R.drawable.weapons_rifle);
				break;
				
			case 3:
				mall_Commodity_style
				.setBackgroundResource(R.drawable.weapons_shotgun);
				break;
				
			case 4:
				mall_Commodity_style
				.setBackgroundResource(R.drawable.weapons_rocket_launcher);
				break;
				
			case 5:
				mall_Commodity_style
				.setBackgroundResource(R.drawable.weapons_grenades);
				break;
				default:
				mall_Commodity_style.setBackgroundDrawable(null);
				break;
			
			}
			break;
		}
	}

	/**
	 * Handles taps on list rows. It marks only the tapped row as selected, updates the icon and
	 * the props button, then redraws the list. Taps on the invincible tab change nothing.
	 */
	public class ListViewTouch implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			switch (state) {
			case food_state:
				
				int food_state_size=food_list.size();
				for(int a=0;a<food_state_size;a++){
					if(a==position){
						food_position = a;
						food_list.get(a).put("mall_select_boolean",true);
						mall_food_icon(food_position);
					}else{
						food_list.get(a).put("mall_select_boolean",false);
					}
				}
				
				// food_position was just set to position in the loop above, so both lookups read
				// the same row. A value other than "0" or "1" leaves the button background as it
				// was.
				if (food_list.get(food_position).get("mall_state")
						.toString().equals("0")) {
					mall_button_props
							.setBackgroundResource(R.drawable.mall_button_props_after);

				} else if (food_list.get(position).get("mall_state").toString()
						.equals("1")) {
					mall_button_props
							.setBackgroundResource(R.drawable.mall_button_props_before);
				}
				food_Adapter.notifyDataSetInvalidated();
				break;
				
			case weapons_state:
				int weapons_state_size=weapons_list.size();
				for(int a=0;a<weapons_state_size;a++){
					if(a==position){
						weapons_position = a;
						weapons_list.get(a).put("mall_select_boolean",true);
						mall_food_icon(weapons_position);
					}else{
						weapons_list.get(a).put("mall_select_boolean",false);
					}
				}
				
				if (weapons_list.get(position).get("mall_state")
						.toString().equals("0")) {
					mall_button_props
							.setBackgroundResource(R.drawable.mall_button_props_after);

				} else if (weapons_list.get(position).get("mall_state").toString()
						.equals("1")) {
					mall_button_props
							.setBackgroundResource(R.drawable.mall_button_props_before);
				}
				// food_Adapter is also the adapter behind the weapons tab, so invalidating it
				// redraws the weapons rows.
				food_Adapter.notifyDataSetInvalidated();
				break;
			}
		}

	}

	/**
	 * Gives the tab, recharge and back images their pressed look, and switches tabs on ACTION_DOWN
	 * rather than on a click.
	 */
	public class ImageButton implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.mall_button_food:
					mall_button_food
							.setBackgroundResource(R.drawable.mall_button_after);
					mall_button_weapons
							.setBackgroundResource(R.drawable.mall_button_before);
					mall_button_invincible
							.setBackgroundResource(R.drawable.mall_button_before);

					// state must change before clickOpen, since clickOpen reads it to choose the
					// icon set.
					state = food_state;
					food_Adapter.setList(food_list);
					listView.setAdapter(food_Adapter);
					detailLinear.setVisibility(View.VISIBLE);

					mall_title
							.setText("你可以在此购买一种食物,每一个敌人被打败后,都会掉落这类食物");
					clickOpen(food_list);
					return true;

				case R.id.mall_button_weapons:
					mall_button_weapons
							.setBackgroundResource(R.drawable.mall_button_after);
					mall_button_food
							.setBackgroundResource(R.drawable.mall_button_before);
					mall_button_invincible
							.setBackgroundResource(R.drawable.mall_button_before);
					state = weapons_state;
					// The weapons tab reuses food_Adapter by swapping its list, then resets it on
					// the ListView so the rows are rebuilt.
					food_Adapter.setList(weapons_list);
					listView.setAdapter(food_Adapter);
					mall_title.setText("你可以购买一款武器装备,每一个桶被击破后,都会掉落这件武器");
					detailLinear.setVisibility(View.VISIBLE);
					clickOpen(weapons_list);
					return true;

				case R.id.mall_button_invincible:
					mall_button_invincible
							.setBackgroundResource(R.drawable.mall_button_after);
					mall_button_weapons
							.setBackgroundResource(R.drawable.mall_button_before);
					mall_button_food
							.setBackgroundResource(R.drawable.mall_button_before);
					state = invincible_state;
					infinite_ammo_Adapter.setList(invincible_list);
					listView.setAdapter(infinite_ammo_Adapter);
					// The detail panel is hidden and clickOpen is not called, so food_position and
					// weapons_position keep their values for when the user returns to those tabs.
					detailLinear.setVisibility(View.GONE);
					mall_title.setText("");
					return true;
					
				// Only the pressed look is shown here. PayActivity is launched on ACTION_UP below.
				case R.id.mall_button_rechargeable:
					mall_button_rechargeable.setBackgroundResource(R.drawable.recharg_button_after);
					return true;
					
				// The same steps as the back key in onKeyDown: write the lists back to VelsalorMame,
				// clear InputHandlerExt.isopen, then finish. Keep both exit paths in step.
				case R.id.mainmall_back:
					VelsalorMame.weapons_list=weapons_list;
					VelsalorMame.food_list=food_list;
					VelsalorMame.invincible_list=invincible_list;
					InputHandlerExt.isopen=false;
					finish();
					return true;
				}
				// Returning false for any other view, such as the props button, lets the view's
				// own click handling run, so onClick still receives the tap.
				return false;
			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.mall_button_rechargeable:
					mall_button_rechargeable.setBackgroundResource(R.drawable.recharg_button_before);
					Intent Mallintent = new Intent();
					Mallintent.setClass(MallActivity.this,
							PayActivity.class);
					startActivity(Mallintent);
					break;
				}

				break;
			}
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			VelsalorMame.weapons_list=weapons_list;
			VelsalorMame.food_list=food_list;
			VelsalorMame.invincible_list=invincible_list;
			InputHandlerExt.isopen=false;
			finish();
			return true;
		}
		return false;
	}

	/**
	 * The positive button opens PayActivity so the player can buy more gold. The negative button
	 * has an empty handler, so it just dismisses the dialog.
	 */
	public void showDialog(String title, String message,
			String buttonPositive, String buttonNegative, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(buttonPositive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent Mallintent = new Intent();
						Mallintent.setClass(MallActivity.this,
								PayActivity.class);
						startActivity(Mallintent);
					}
				});

		builder.setNegativeButton(buttonNegative,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();

	}
	
	@Override
	protected void onResume() {
		// Runs again when PayActivity closes, so the gold label shows the balance after a
		// purchase. MobclickAgent.onResume here pairs with MobclickAgent.onPause in onPause.
		super.onResume();
		MobclickAgent.onResume(this);
		mall_goldnum=MainActivity.getDownData();
		mall_gold.setText("金币:" + mall_goldnum);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
