/*
 * Builds and shows a help dialog whose body is white text from a string resource, centered in a
 * scrollable layout sized from the screen width given to the constructor. Each call to show builds
 * a new dialog.
 */
package com.evvilio.ticket.dinogame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MainAboutDialog{
	private Context mContext;
	private int mWidth;
	public MainAboutDialog(Context context,int width){
		mContext = context;
		mWidth = width;
	}
	
	public void show(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
        builder.setTitle("帮助关于");
        builder.setView(getAboutView());
        // The OK button has no action of its own; an AlertDialog button closes the dialog when
        // clicked.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

        builder.create();
        builder.show(); 
	}
	
	private View getAboutView(){
		ScrollView scrollview =new ScrollView (mContext);
		LinearLayout layout = new LinearLayout(mContext);
		// Integer math: with a width of 800 the layout gets 800/4*3 = 600 px, and the text below
		// gets 600 - 800/20 = 560 px, which leaves a side margin.
		layout.setLayoutParams(new ViewGroup.LayoutParams(mWidth/4*3, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		TextView text = new TextView(mContext);
		text.setLayoutParams(new ViewGroup.LayoutParams(mWidth/4*3-mWidth/20,ViewGroup.LayoutParams.WRAP_CONTENT));
		text.setText(R.string.about_text);
		text.setTextColor(Color.WHITE);
		layout.addView(text);
		scrollview.addView(layout);
		return scrollview;
	}
	
}
