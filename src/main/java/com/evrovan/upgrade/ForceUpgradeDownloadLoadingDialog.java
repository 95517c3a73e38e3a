/*
 * Non-cancelable full-width dialog that shows APK download progress for a forced upgrade and
 * starts the download itself when shown. Callers must set the version bean before show(), because
 * show() hands it to UpgradeManager.startDownload. setProgress drives a clip drawable and a
 * percent label, so it works only after onCreate has bound the views. Back is intercepted: the
 * first press shows a toast and opens a three-second window, and a second press inside that window
 * logs, dismisses the dialog and exits the app through EntryActivity.
 */
package com.evrovan.upgrade;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ToastUtils;

/** 强制升级下载进度页面 */
public class ForceUpgradeDownloadLoadingDialog extends BaseDialog{
	private TextView txtProgress;
	private ClipDrawable mClipDrawable;
	private NewVersionBean mNewVersionBean;
	private Activity mActivity;
	private boolean backexist = false;
	
	public ForceUpgradeDownloadLoadingDialog(Activity activity) {
		super(activity , R.style.dialog);
		this.mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upgrade_loading);

		ImageView downloadProgress = (ImageView) findViewById(R.id.iv_progress);
		txtProgress = (TextView) findViewById(R.id.txt_progress);
		// The progress image's drawable must be a ClipDrawable, or this cast throws
		// ClassCastException.
		mClipDrawable = (ClipDrawable) downloadProgress.getDrawable();
		}
	
	public void setProgress(int progress) {
		// ClipDrawable 的 level 范围为 0~10000
		mClipDrawable.setLevel(progress*100);
		txtProgress.setText(progress + "%");
	}
	
	public void setmNewVersionBean(NewVersionBean mNewVersionBean){
		this.mNewVersionBean = mNewVersionBean;
	}
	
	/** 设置宽度并开始下载 **/
	public void show() {
		super.show();
		Display d = mActivity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = d.getWidth();// 宽度为屏幕的宽度
		getWindow().setAttributes(lp);
		// The download starts on every show(), after the window has been widened.
		UpgradeManager.getInstance().startDownload(mNewVersionBean);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!backexist) {
				backexist = true;
				ToastUtils.showToast(mActivity, R.string.activity_entry_exit_toast);
				AsyncTasks.submit(new Runnable() {
					@Override
					public void run() {
						Thread thread = Thread.currentThread();
						try {
							thread.sleep(3000);
							// A background thread clears the flag after 3000 ms and closes the
							// double-press window. If the thread is interrupted, the flag stays
							// set.
							backexist = false;
						} catch (InterruptedException e) {
						}
					}
				});
        	}
			else {
				DataSend.sendLogPair("2", "-1");
				dismissMyDialog();
				((EntryActivity)mActivity).exitApp();
				}
			}
		// Every key is reported as handled, not only back, so none reaches the default dialog
		// handling.
		return true;
		}
	
	public void dismissMyDialog(){
		dismiss();
	}
}
