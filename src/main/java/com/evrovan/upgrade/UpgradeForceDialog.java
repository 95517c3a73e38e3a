/*
 * Forced-upgrade prompt that neither back nor touch can dismiss. It shows the version name, update
 * time and release notes, and passes upgrade-button clicks to a listener supplied by the caller.
 * The close control exits the app through the host EntryActivity instead of just closing the
 * dialog. Back follows a two-press rule: the first press shows a toast and opens a three-second
 * window, and a second press inside it logs and exits. The bean and the immediate-upgrade listener
 * must both be set before the dialog is first shown.
 */
package com.evrovan.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ToastUtils;

/** 强制升级 **/
public class UpgradeForceDialog extends Dialog {
    private TextView versionValue;//版本号的值
    private TextView updateTimeValue;//更新时间
    private TextView updatecontent;//更新内容
    private UpgradeImmediatelyListener upgradeImmediatelyListener;
    private UpgradeLaterListener upgradeLaterListener;
    private NewVersionBean mNewVersionBean;//当前版本信息
    private Button upgradeImmediatelyButton ;
    private LinearLayout close;
    /**
     * Must be an EntryActivity, because both the close control and the second back press cast it
     * in order to exit.
     */
    private Activity activity;
    private Dialog mWrappedDialog;
    /**
     * Set by the first back press and cleared by a background task 3000 ms later.
     */
    private boolean backexist = false;
    
    public UpgradeForceDialog(final Activity activity) {
        super(activity , R.style.dialog);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot cancel this dialog; onKeyDown alone decides what a back press does.
        setCancelable(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade_force); 
        initView();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!backexist) {
				backexist = true;
				ToastUtils.showToast(activity, R.string.activity_entry_exit_toast);
				AsyncTasks.submit(new Runnable() {
					@Override
					public void run() {
						Thread thread = Thread.currentThread();
						try {
							thread.sleep(3000);
							backexist = false;
						} catch (InterruptedException e) {
						}
					}
				});
        	}
			else {
				// Unlike the loading dialog, this path does not dismiss first and goes straight to
				// exitApp.
				DataSend.sendLogPair("2", "-1");
				((EntryActivity)activity).exitApp();
			}
		}
		// Every key is reported as handled, so none reaches the default dialog handling.
		return true;
	}
    
    public void dismissMyDialog(){
    	dismiss();
    }
    
    public void setVersionBean(NewVersionBean versionBean){
        this.mNewVersionBean = versionBean;
    }
    
    private void initView() {
    	((TextView)findViewById(com.video.R.id.title)).setText(R.string.about_upgrade_text);
    	close = (LinearLayout)findViewById(R.id.close);
    	
        versionValue = (TextView)findViewById(R.id.versionvalue);
        updateTimeValue = (TextView)findViewById(R.id.updatetimevalue);
        updatecontent = (TextView)findViewById(R.id.updatecontentvalue);
        
        // Without a bean, the three text views keep their layout text.
        if (mNewVersionBean != null) {
            versionValue.setText(mNewVersionBean.getVersionName());
            updateTimeValue.setText(mNewVersionBean.getUpdateTime());
            //updatecontent由两部分组成，第一部分是更新内容属性标签，第二部分是更新内容具体信息
            updatecontent.setText(separatePartStringShowColor(
            		activity.getResources().getString(R.string.update_content_label)  //更新内容属性标签
            		+ "\n" + mNewVersionBean.getVersionDesp().trim()));  //更新内容
        }
        
        upgradeImmediatelyButton = (Button)findViewById(R.id.upgrade_immediately);
        upgradeImmediatelyButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Throws NullPointerException if setUpgradeImmediatelyListener was not called
                // before the click.
                upgradeImmediatelyListener.onUpgrade(v);
            }
        });
        
        // Close quits the whole app instead of only dismissing the dialog.
        close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				((EntryActivity)activity).exitApp();
			}
		});
    }
    
    /** 更新内容 展示分段颜色 **/
    protected SpannableStringBuilder separatePartStringShowColor(String input){
        SpannableStringBuilder updateMessageBuilder = new SpannableStringBuilder(input);
        ForegroundColorSpan fcs = new ForegroundColorSpan(activity.getResources().getColor(R.color.card_grey)); 
        // Greys the first five characters of the text, which begins with the label string. The
        // input must be at least 5 characters long, or setSpan throws IndexOutOfBoundsException.
        updateMessageBuilder.setSpan(fcs, 0,  5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return updateMessageBuilder;
    }
    
    public void setUpgradeLaterListener(UpgradeLaterListener upgradeLaterListener) {
        this.upgradeLaterListener = upgradeLaterListener;
    }

    public void setUpgradeImmediatelyListener(UpgradeImmediatelyListener upgradeImmediatelyListener) {
        this.upgradeImmediatelyListener = upgradeImmediatelyListener;
    }
    
    /**
     * Declares no methods, so the listener stored through setUpgradeLaterListener has nothing to
     * call.
     */
    public interface UpgradeLaterListener{
        
    }
    public interface UpgradeImmediatelyListener{
        void onUpgrade(View v);
    }
}
