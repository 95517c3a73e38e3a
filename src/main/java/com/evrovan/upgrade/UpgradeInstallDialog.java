/*
 * Cancelable prompt shown when a downloaded upgrade is ready to install. It fills the version
 * name, update time and release notes from the bean. On install it closes itself and asks the
 * system to open the APK in the download directory. Back and the close control only dismiss it.
 * The bean must be set before the first show, because onCreate reads it once; without a bean,
 * install only dismisses.
 */
package com.evrovan.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.utils.IntentUtils;
import com.evrovan.utils.PathManager;
import com.evrovan.webview.R;

/** 升级安装提示框**/
public class UpgradeInstallDialog extends BaseDialog{
    private TextView versionValue;//版本号的值
    private TextView updateTimeValue;//更新时间
    private TextView updatecontent;//更新内容
    private NewVersionBean mNewVersionBean;//当前版本信息
    private Button upgradeImstallButton ;
    private LinearLayout close;
    private Activity activity;
    
    public UpgradeInstallDialog(Activity activity) {
        super(activity , R.style.dialog);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back can cancel this dialog, unlike the forced-upgrade dialogs.
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_install);
        initView();
    }
    
    public void setVersionBean(NewVersionBean versionBean){
        this.mNewVersionBean = versionBean;
    }
    
    private void initView() {
    	((TextView)findViewById(com.video.R.id.title)).setText(R.string.install_newest_text);
		close = (LinearLayout)findViewById(R.id.close);
    	
        versionValue = (TextView)findViewById(R.id.versionvalue);
        updateTimeValue = (TextView)findViewById(R.id.updatetimevalue);
        updatecontent = (TextView)findViewById(R.id.updatecontentvalue);
        
        if (mNewVersionBean != null) {
            versionValue.setText(mNewVersionBean.getVersionName());
            updateTimeValue.setText(mNewVersionBean.getUpdateTime());
            //updatecontent由两部分组成，第一部分是更新内容属性标签，第二部分是更新内容具体信息
            updatecontent.setText(separatePartStringShowColor(
            		activity.getResources().getString(R.string.update_content_label)  //更新内容属性标签
            		+ "\n" + mNewVersionBean.getVersionDesp().trim()));  //更新内容
        }
        
        upgradeImstallButton = (Button)findViewById(R.id.upgrade_install);
        upgradeImstallButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Sends the same "14","1" log pair as the upgrade button in the normal dialog,
            	// then closes before opening the file.
            	DataSend.sendLogPair("14","1");
                dismiss();
                if(null != mNewVersionBean){
                	// The path is the download directory plus the APK file name plus ".apk".
                	// Version "2.1" gives <downloadDir>ExampleApp_2.1.apk, so this concatenation
                	// relies on getDownloadDir ending with a separator.
                	String pathString = PathManager.getDownloadDir() + mNewVersionBean.getApkFileName() + ".apk";
                	IntentUtils.viewFile(activity, pathString);
                }
            }
        });
        
        close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Only dismisses; nothing is logged or deleted.
				dismiss();
			}
		});
    }
    
    /** 更新内容 展示分段颜色 **/
    protected SpannableStringBuilder separatePartStringShowColor(String input){
        SpannableStringBuilder updateMessageBuilder = new SpannableStringBuilder(input);
        ForegroundColorSpan fcs = new ForegroundColorSpan(activity.getResources().getColor(R.color.card_grey)); 
        // Uses the same fixed five-character grey prefix as the forced dialog, and input under 5
        // characters makes setSpan throw.
        updateMessageBuilder.setSpan(fcs, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return updateMessageBuilder;
    }

}
