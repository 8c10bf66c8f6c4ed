/*
 * Binds Data's row maps to list rows, inflating the layout only when no recycled row is passed in.
 * Subclasses choose another layout through the package-private constructor. setList swaps the
 * backing list and asks the list view to redraw.
 */
package com.evvilio.dinogame.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvilio.ticket.dinogame.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the food and weapons tabs: name, text and price, the selected row highlighted. The
 * selected row's on/off state shows on the mall's switch, not in the row.
 */
public class Food_Adapter extends BaseAdapter {
	/**
	 * ARGB with alpha 0x66, about 40% opacity, so the row's text stays visible under the tint.
	 */
	private static final int SELECTED_COLOR = 0x66FFD700;
	protected final Context context;
	protected List<Map<String, Object>> list;
	private final int layout;

	public Food_Adapter(Context context, List<Map<String, Object>> list) {
		this(context, list, R.layout.mall_list_item);
	}

	Food_Adapter(Context context, List<Map<String, Object>> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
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
			row = LayoutInflater.from(context).inflate(layout, parent, false);
		Map<String, Object> item = list.get(position);
		((TextView) row.findViewById(R.id.mall_item_name)).setText((String) item.get(Data.NAME));
		((TextView) row.findViewById(R.id.mall_item_content)).setText((String) item.get(Data.CONTENT));
		((TextView) row.findViewById(R.id.mall_item_goldnum)).setText(item.get(Data.GOLDNUM) + "金");
		// Set on every bind, since a recycled row would otherwise keep the previous row's tint. 0
		// is fully transparent, and a missing or non-Boolean flag counts as unselected.
		row.setBackgroundColor(Boolean.TRUE.equals(item.get("mall_select_boolean")) ? SELECTED_COLOR : 0);
		return row;
	}
}
