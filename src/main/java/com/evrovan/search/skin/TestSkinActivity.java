/*
 * Test screen that builds a skin package description from typed fields and hands it to SkinApplier
 * to check and install. On success it posts the skin and its drawables as one SkinDrawables event
 * on the default EventBus, then returns to the entry screen's home tab and finishes; on failure it
 * asks SkinLoadingHelper to show the failure state.
 */
package com.evrovan.search.skin;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.evrovan.activity.src.binding.AtivityTestSkinBinding;
import com.evrovan.data.SkinDrawables;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.skin.apply.SkinApplier;
import com.evrovan.search.skin.bean.SkinDownloadItem;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

/**
 * 测试皮肤
 */
public class TestSkinActivity extends BaseActivity {

    private AtivityTestSkinBinding mBinding;

    /**
     * A null activity starts nothing.
     */
    public static void gotoActivity(Activity activity) {
        if (activity != null) {
            Intent i = new Intent(activity, TestSkinActivity.class);
            activity.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.ativity_test_skin);
        try {
            mBinding.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkinDownloadItem skinDownloadItem = new SkinDownloadItem();
                    // Text fields are passed on as typed; only the skin id is parsed, so an id
                    // such as "12a" shows the data-error toast and returns before any install
                    // starts.
                    skinDownloadItem.setMd5(mBinding.zipMd5.getText().toString());
                    skinDownloadItem.setZipUrl(mBinding.zipUrl.getText().toString());
                    skinDownloadItem.setZipVersion(mBinding.zipVersion.getText().toString());
                    skinDownloadItem.setName(mBinding.skinName.getText().toString());
                    skinDownloadItem.setJustHomeEffect(mBinding.skinOnlyHeader.getText().toString());
                    try {
                        skinDownloadItem.setSkid(Integer.parseInt(mBinding.skinId.getText().toString()));
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(TestSkinActivity.this, "数据错误，请检查");
                        return;
                    }
                    // onStart only shows a toast; onFinish and onProgress take no action.
                    SkinApplier.getInstance().checkAndInstallSkin(TestSkinActivity.this, skinDownloadItem, new SkinApplier.ApplyListener() {
                        @Override
                        public void onStart() {
                            ToastUtils.showToast(TestSkinActivity.this, "开始下载");
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onProgress(int percent) {

                        }

                        @Override
                        public void onSuccess(SkinItem1 skinItem, ArrayMap<String, Drawable> skinDrawables) {
                            // The item and its drawables go out together in one event, then the
                            // screen switches to the entry home tab.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new SkinDrawables(skinItem, skinDrawables));
                            gotoEntryActivity();
                        }

                        @Override
                        public void onFailure(boolean byLoadingSkinFinishing) {
                            // showLoadFailure changes the dialog only while one is showing; with
                            // none shown, the failure has no visible effect here.
                            SkinLoadingHelper.showLoadFailure(TestSkinActivity.this);
                        }
                    });
                }
            });


        } catch (Exception e) {
            // Only exceptions while wiring the listener land here; code inside onClick runs later
            // and is not covered by this block.
            e.printStackTrace();
            ToastUtils.showToast(TestSkinActivity.this, "数据错误，请检查");
        }
    }

    private void gotoEntryActivity() {
        EntryActivity.backToEntry(TestSkinActivity.this, EntryActivity.TAB_HOME, -1);
        // Finishes this screen right after the call to the entry activity.
        finishWithDefaultAnim();
    }

}
