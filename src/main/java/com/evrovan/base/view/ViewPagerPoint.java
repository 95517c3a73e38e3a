/*
 * Horizontal row of small dot views, one per count given to setSize. build recreates the dots and
 * setCurrPosition marks one as selected. Call setSize and then build before setCurrPosition, since
 * positions are checked against the dots already built.
 */
package com.evrovan.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerPoint extends NightLinearLayout {
	
	private LayoutInflater inflater ;
	private List<View> children = new ArrayList<View>();
	
	
	private int mSize;
	public void setSize(int size) {
		mSize = size;
	}
	
	public void setCurrPosition(int position){
		// An index at or past the dot count leaves the current selection unchanged.
		if(position < children.size()){
			for (View chdv : children) {
				chdv.setSelected(false);
			}
			children.get(position).setSelected(true);
		}
		
	}
	
	
	@SuppressLint("NewApi")
	public ViewPagerPoint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ViewPagerPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewPagerPoint(Context context) {
		super(context);
		init();
	}
	
	public void build(){
		removeAllViews();
		children.clear();
		
		for (int i = 0; i < mSize; i++) {
			View view = new View(getContext());
			view.setBackgroundResource(R.drawable.viewpager_point_src);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(4.0F), ScreenUtils.dp2px(4.0F));
			// Every dot after the first gets a left margin, so gaps appear only between dots.
			if(i != 0){
				params.setMargins(ScreenUtils.dp2px(7.0F), 0, 0, 0);
			}
		
			addView(view,params);
			children.add(view);
		}
		
		// With zero or one dot the row is INVISIBLE, which keeps its space, rather than GONE.
		if(mSize <= 1){
			setVisibility(View.INVISIBLE);
		}else{
			setVisibility(View.VISIBLE);
		}
			
	}
	
	private void init(){
		inflater = LayoutInflater.from(getContext());
		setOrientation(HORIZONTAL);
	}
}
