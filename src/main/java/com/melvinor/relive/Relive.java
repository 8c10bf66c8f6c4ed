/*
 * Shows a revive prompt whose price depends on a stage value read from emulator memory, and
 * charges shop gold for it. The one shared instance needs setLayoutInflater, then init with a
 * listener, before setMoneyText or any button press; init inflates the prompt view that callers
 * fetch with getLayout. Pressing yes either spends gold, saves the shop data and reports to the
 * listener, or offers the pay screen when gold is short. Pressing no asks for confirmation before
 * telling the listener.
 */
package com.melvinor.relive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvinor.pay.PayActivity;
import com.melvinor.shop.ShopData;
import com.valranex.mame.Emulator;
import com.evvilio.ticket.dinogame.R;

/**
 * 复活管理类
 */
public class Relive implements View.OnClickListener {
	/**
	 * Created lazily by the first getInstance call; every caller shares it, so the inflater,
	 * listener and views persist between uses.
	 */
	private static Relive mInstance = null;
	private Relive() { }
	private LayoutInflater mInflater = null;
	private View mLayout = null;
	private ReliveListener mListener = null;
	private TextView mReliveInfo = null;
	private boolean isRelive = false;
	public static Relive getInstance() {
		if (null == mInstance) {
			mInstance = new Relive();
		}
		return mInstance;
	}
	
	/**
	 * Revive cost in gold, indexed by the stage byte, so that byte must lie in 0 to 7; e.g. stage
	 * 3 costs 20 and stage 0 is free.
	 */
	private static final int[] RELIVE_MONEY = {
		0,10,15,20,30,40,60,80
	};
	
	public void setLayoutInflater(LayoutInflater inflater) {
		mInflater = inflater;
	}

	public View getLayout() {
		return mLayout;
	}

	/** 复活操作 */
	public void setRelive(boolean relive) {
		isRelive = relive;
	}
	public boolean isRelive() {
		return isRelive;
	}
	
	/** 初始化Relive */
	public void init(ReliveListener listener) {
		mListener = listener;
		// Needs setLayoutInflater first, since mInflater starts null; calling init again inflates
		// a fresh view and replaces the listener.
		mLayout = mInflater.inflate(R.layout.relive_layout, null);
		ImageButton yes = (ImageButton) mLayout.findViewById(R.id.ib_relive_yes);
		yes.setOnClickListener(this);
		ImageButton no = (ImageButton) mLayout.findViewById(R.id.ib_relive_no);
		no.setOnClickListener(this);
		mReliveInfo = (TextView) mLayout.findViewById(R.id.tv_relive_money);
	}
	
	/** 设置消耗金额文本 */
	public void setMoneyText() {
		// Same memory read as onClick, so the price shown matches the one charged if the stage has
		// not changed in between.
		final int stageId = (int)Emulator.readMemByte(0, 0xFF84D9);
		mReliveInfo.setText("是否花费" + RELIVE_MONEY[stageId] + "金币复活？");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_relive_yes:
			final int stageId = (int)Emulator.readMemByte(0, 0xFF84D9);
			int nowGold = ShopData.getInsation().getGoldNum();
			int needGold = RELIVE_MONEY[stageId];
			// E.g. 25 gold at stage 3: 25 >= 20, so gold drops to 5 and is saved before the
			// listener gets (20, 3).
			if (nowGold >= needGold) {
				ShopData.getInsation().reduceGoldNum(RELIVE_MONEY[stageId]);
				ShopData.getInsation().saveShopDataEn(mInflater.getContext());
				mListener.callBackReliveYes(needGold, stageId);
			} else {
				showNoGoldDialog();
			}
			break;
		case R.id.ib_relive_no:
			// Declining reaches the listener only through this dialog's confirm button; its other
			// button just closes the dialog.
			showPayDialog();
			break;
		}
	}
	
	private void showNoGoldDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mLayout.getContext());
		builder.setTitle("提示");
		builder.setMessage("金币不足，请充值!");
		builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the pay screen only; no revive happens here, so the player has to press
				// yes again afterwards.
				mLayout.getContext().startActivity(new Intent(mLayout.getContext(), PayActivity.class));
			}
		});
		builder.setNegativeButton(R.string.button_no,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void showPayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mLayout.getContext());
		builder.setTitle("提示");
		builder.setMessage(R.string.dialog_info_norelive);
		builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mListener.callBackReliveNo();
			}
		});
		builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
}
