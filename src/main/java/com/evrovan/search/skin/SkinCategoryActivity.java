package com.evrovan.search.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;

/**
 * Shows every skin of one category in a two-column grid. gotoActivity puts the category id and
 * name in the intent. onCreate reads the saved current skin, then init sets up the data, the title
 * bar, the grid and the status bar in that order. The category bean is looked up by id in
 * SkinResourceLoader, and the grid adapter receives the current skin along with the category's
 * skin list.
 */
public class SkinCategoryActivity extends SwipeBackActivity {
	
	private static final String SKIN_CATEGORY_ID = "skin_category_id";
	private static final String SKIN_CATEGORY_NAME = "skin_category_name";
	private Context mContext;
	private	String mSkinCategoryId;
	private	String mSkinCategoryName;
	private SkinBean.SkinCategoryBean mSkinCategoryBean;
	private FrameLayout mContainer;
	private SkinItem curSkinItem;
	
	public static void gotoActivity(Context context,String id,String name){
		Intent intent = new Intent(context,SkinCategoryActivity.class);
		intent.putExtra(SKIN_CATEGORY_ID, id);
		intent.putExtra(SKIN_CATEGORY_NAME, name);
		context.startActivity(intent);
		// The slide-in transition can only be overridden on an Activity; other contexts start
		// without it.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Read before init so initView can hand it to the adapter.
		curSkinItem = SogouPrefs.getInstance().getCurrentSkinBean();
		setContentView(R.layout.activity_skin_category);
		init();
		
	}
	
	
	private void init() {
		// initData must run first: initTitlebar uses the category name and initView uses the
		// category bean that it loads.
		initData();
		initTitlebar();
		initView();
		resetImmersionBarStyle();
	}
	
    private void resetImmersionBarStyle(){
        // mImmersionBar comes from the base activity; when it is null the status bar is left
        // alone. Dark status-bar icons are used only outside night mode.
        if(mImmersionBar != null){
        	//设置沉浸式状态栏
			mImmersionBar.fitsSystemWindows(false).titleBar(R.id.titlebar_container).statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).transparentStatusBar().init();
        }
    }
	
	
	private void initData() {
		mSkinCategoryId = getIntent().getStringExtra(SKIN_CATEGORY_ID);
		mSkinCategoryName = getIntent().getStringExtra(SKIN_CATEGORY_NAME);
		mSkinCategoryBean = SkinResourceLoader.getInstance().getCategoryBean(mSkinCategoryId);
	}

	private void initTitlebar() {
		mContainer = (FrameLayout) findViewById(R.id.titlebar_container);
		TitleBar titleBar = new TitleBar(this,0,mContainer){

			@Override
			public void onBack() {
				SkinCategoryActivity.this.finishWithDefaultAnim();
			}
		};
		
		titleBar.back().title(mSkinCategoryName);
	}
	
	private void initView() {
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_skin_preview);
		GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 2);
		recyclerView.setLayoutManager(linearLayoutManager);
		// When the loader has no bean for this id, no adapter is set and the grid stays empty.
		if(	mSkinCategoryBean!=null ){
			SkinCenterPreviewGridAdapter mAdapter = new SkinCenterPreviewGridAdapter(mContext, mSkinCategoryBean.getSkinList(),curSkinItem);
			recyclerView.setAdapter(mAdapter);

		}
		
	}
}
