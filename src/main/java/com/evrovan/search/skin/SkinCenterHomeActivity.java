/*
 * Lists skin categories, drawing a cached copy first and then refreshing it from the network.
 * onCreate reads the current skin and sets up the views. It renders any JSON stored under
 * "store_key_skin2", then requests the list from the skin service. A successful response draws the
 * list again and overwrites the cache with the response's contentJson. The failed view, with its
 * retry button, appears when the response body is null, or when the request fails and nothing was
 * cached. The title-bar button clears the saved skin and returns to the entry screen.
 */
package com.evrovan.search.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.titlebar2.TitleBarResourceHelper;
import com.evrovan.commonkeyvalue.KeyValueStore;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.data.SkinDrawables;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.Random;

public class SkinCenterHomeActivity extends SwipeBackActivity {

	private Context mContext;
	private SkinBean skinBean;
	private SkinItem curSkinItem;
	private LoadingView mLoadingView;
	private FrameLayout mTitleBarContainer;
	private FailedView netError;
	private Button refresh;
	
	public static void gotoActivity(Context context){
		Intent intent = new Intent(context, SkinCenterHomeActivity.class);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		curSkinItem = SogouPrefs.getInstance().getCurrentSkinBean();
		setContentView(R.layout.activity_skin_home_center);
		initView();
		// Local data goes first so cached categories show while the request runs; the callback
		// then checks skinBean to see whether the cache filled it.
		loadLocalDataAndShow();
		laodNetDataAndShow();
		resetImmersionBarStyle();
	}
	
    private void resetImmersionBarStyle(){
        if(mImmersionBar != null){
        	//设置沉浸式状态栏
			mImmersionBar.fitsSystemWindows(false).titleBar(R.id.titlebar_container).statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).transparentStatusBar().init();
        }
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		DataSend.sendLogPair("33","79");

	}
	
	private void initView() {
		initTitlebar();

		Random random = new Random();
		EditText editText = (EditText) findViewById(R.id.tv_new_skin);
		
		mLoadingView= (LoadingView) findViewById(R.id.progress_bar);
		netError = (FailedView) findViewById(R.id.net_error);
		netError.setRetryOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A retry brings the loading view back and hides the error before requesting
                // again.
                mLoadingView.setVisibility(View.VISIBLE);
                netError.setVisibility(View.GONE);
                laodNetDataAndShow();
            }

        });

	}


	private void laodNetDataAndShow() {
		ServiceLocator.getSkinService().loadSkinList(mContext, new ResponseCallback<SkinBean>() {

			@Override
			public void onResponse(HttpResponse2<SkinBean> response) {
					// Hidden on every response, successful or not.
					mLoadingView.setVisibility(View.GONE);
				if(response!=null && response.isSuccess() ){
					// A successful response replaces any bean parsed from the cache.
					skinBean = response.getBody();
					initRecyclerViewAndShow();
					if(skinBean!=null){
						KeyValueStore store = KeyValueStore2.getInstance(mContext);
						// The stored text is what loadLocalDataAndShow parses on the next launch.
						store.put("store_key_skin2", skinBean.getContentJson());
					} else {
						netError.setVisibility(View.VISIBLE);
					}

				}else if(skinBean==null){
					netError.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void loadLocalDataAndShow() {
		String json = null;
		KeyValueStore store = KeyValueStore2.getInstance(mContext);
		// A read error is logged and treated as an empty cache.
		try {
			json = store.get("store_key_skin2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(json)){
			skinBean = GsonProvider.getGson().fromJson(json, SkinBean.class);
			// The raw text is kept on the bean next to the parsed categories.
			skinBean.setContentJson(json);
			mLoadingView.setVisibility(View.GONE);
			initRecyclerViewAndShow();
		}
	}
	
	

	/**
	 * Each call makes a new layout manager and adapter, so the list is rebuilt when the cache and
	 * the network both deliver.
	 */
	private void initRecyclerViewAndShow() {
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_home_skin_center);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		if(skinBean!=null){
			SkinCenterHomeAdapter mAdapter = new SkinCenterHomeAdapter(mContext, skinBean.getSkinCategoryList(),curSkinItem);
			recyclerView.setAdapter(mAdapter);
		}
	}
	
    private void initTitlebar() {
        mTitleBarContainer = (FrameLayout) findViewById(R.id.titlebar_container);
		TitleBar titleBar = new TitleBar(this,0,mTitleBarContainer){

			@Override
			public void onBack() {
				SkinCenterHomeActivity.this.finishWithDefaultAnim();
			}
		};

		TextView textView = TitleBarResourceHelper.createTextButton(SkinCenterHomeActivity.this,"恢复经典",0);
		// Enabled only while a skin name is saved; night mode is not checked here.
		textView.setEnabled(!TextUtils.isEmpty(PrefManager.getSkinPref().getCurrentSkinName()));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the name and posts null drawables before leaving, then logs the click.
				if(!TextUtils.isEmpty(PrefManager.getSkinPref().getCurrentSkinName())){
					PrefManager.getSkinPref().setCurrentSkinName(null);
					org.greenrobot.eventbus.EventBus.getDefault().post(new SkinDrawables(null,null));
					gotoEntryActivity();
					DataSend.sendLogPair("33","53");
				}
			}
		});
		titleBar.back().title(getString(R.string.skin_center_title)).right(textView, TitleBarResourceHelper.createRightParams(SkinCenterHomeActivity.this)) ;
	}
    
	@Override
	protected boolean onBackKeyDown() {
		finishWithDefaultAnim();
		return true;
	}
	
    private void gotoEntryActivity() {
    	// The cast relies on mContext being this activity, as onCreate sets it; nothing happens
    	// once isFinishOrDestroy reports true.
    	if(mContext!=null && !((BaseActivity)mContext).isFinishOrDestroy()){
        	EntryActivity.backToEntry(mContext,EntryActivity.TAB_HOME,-1);
    		finishWithDefaultAnim();
        }
	}
}
