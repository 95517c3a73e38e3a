/*
 * Optional-upgrade prompt that shows the new version name and release notes and offers cancel or
 * upgrade. Cancel increments a refusal counter and stores the date of the latest refusal in
 * preferences before closing. Upgrade closes the dialog, deletes the bean's temporary download and
 * then starts a new download through UpgradeManager. The bean must be set before the dialog is
 * first shown, because initView reads it once from onCreate.
 */
package com.evrovan.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.webview.R;

import java.util.Calendar;

/** 普通升级提示框**/
public class NormalUpgradeDialog extends BaseDialog {
	
	private TextView versionValue;//版本号的值
	private TextView updateContentValue;//更新内容
	private NewVersionBean mNewVersionBean;//当前版本信息
	private Context mActivity;
	
	public NormalUpgradeDialog(Context activity) {
		super(activity , R.style.dialog);
		this.mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Unlike the forced dialogs, touching outside the dialog closes it.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upgrade);
		initView();
	}
	
	public void setVersionBean(NewVersionBean versionBean){
		this.mNewVersionBean = versionBean;
	}
	
	protected void initView() {
		versionValue = (TextView)findViewById(R.id.versionvalue);
		updateContentValue = (TextView)findViewById(R.id.updatecontentvalue);
		
		// Without a bean, the two text views keep their layout text.
		if (mNewVersionBean != null) {
			versionValue.setText("v" + mNewVersionBean.getVersionName()+" 版本");
			updateContentValue.setText(mNewVersionBean.getVersionDesp().trim());
		}
		
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The counter reads as 0 when unset and grows by one per cancel.
				int cancel_num = SogouPrefs.getInstance().readInt("update_cancel_num" ,0);
				cancel_num ++;
				SogouPrefs.getInstance().commitInt("update_cancel_num" ,cancel_num);
				
				Calendar cd = Calendar.getInstance();
				// Calendar.MONTH is zero-based, hence the +1. The stored text is year,month,day
				// with no zero padding.
				String dataString = cd.get(Calendar.YEAR)+","+(cd.get(Calendar.MONTH)+1)+","+cd.get(Calendar.DAY_OF_MONTH);
				SogouPrefs.getInstance().commitString("last_cancel_update_time" ,dataString);
				DataSend.sendLogPair("14","0");
				dismiss();
			}
		});
		
		findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataSend.sendLogPair("14","1");
				dismiss();
			    // The temporary download is deleted before startDownload runs for the same bean,
			    // so both calls receive the bean that was set before showing.
			    UpgradeManager.getInstance().deleteTempDownload(mNewVersionBean);
				UpgradeManager.getInstance().startDownload(mNewVersionBean);
			}
		});
	}
	
}
