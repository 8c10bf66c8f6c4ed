/*
 * Adapter for ShopActivity's rows that reads each row's icon, text and price from its map. The
 * check mark comes from the separate marks map, keyed by position. The list and the marks map are
 * stored by reference, so changes to either appear once the list is redrawn.
 */
package com.melvinor.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.ticket.dinogame.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of ShopActivity's tabs ("icon", "content", "price"), each marked from the map it is given.
 */
public class ShopAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, Object>> list;
	private final Map<Integer, Boolean> marks;

	public ShopAdapter(Context context, List<Map<String, Object>> list, String type, Map<Integer, Boolean> marks) {
		this.context = context;
		this.list = list;
		this.marks = marks;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View row, ViewGroup parent) {
		if (row == null)
			row = LayoutInflater.from(context).inflate(R.layout.shop_list_item, parent, false);
		Map<String, Object> item = list.get(position);
		((ImageView) row.findViewById(R.id.shop_item_icon)).setImageResource((Integer) item.get("icon"));
		((TextView) row.findViewById(R.id.shop_item_content)).setText((String) item.get("content"));
		((TextView) row.findViewById(R.id.shop_item_price)).setText((String) item.get("price"));
		((CheckBox) row.findViewById(R.id.shop_item_mark)).setChecked(Boolean.TRUE.equals(marks.get(position)));
		return row;
	}
}
