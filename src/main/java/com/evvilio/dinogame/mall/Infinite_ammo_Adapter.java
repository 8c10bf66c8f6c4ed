package com.evvilio.dinogame.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.ticket.dinogame.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the invincible tab. Each row's on/off mark ("mall_state", "0" on) is its switch: a click
 * turns the item on for its price, or off at no cost; too little gold offers the pay screen.
 */
public class Infinite_ammo_Adapter extends Food_Adapter {

	public Infinite_ammo_Adapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.mall_invincible_item);
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		// The base fills name, text, price and highlight; only the state view is added here.
		row = super.getView(position, row, parent);
		TextView state = (TextView) row.findViewById(R.id.mall_item_state);
		state.setText("0".equals(list.get(position).get("mall_state")) ? "已开启" : "未开启");
		// The click reads the row again, so it acts on the state at click time, not at bind time.
		state.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, Object> item = list.get(position);
				if ("0".equals(item.get("mall_state"))) {
					// Turning off costs nothing and skips the gold check.
					CheatMemoryAddress.setInvincibleChanger(position, 0);
					item.put("mall_state", "1");
				} else if (CheatMemoryAddress.pay(list, position)) {
					CheatMemoryAddress.setInvincibleChanger(position, 1);
					item.put("mall_state", "0");
				} else {
					((MallActivity) context).showDialog("提示", "金币不足!请冲值", "确定", "取消", context);
				}
				// Redraws so the mark text follows the new state.
				notifyDataSetChanged();
			}
		});
		return row;
	}
}
