/*
 * Shows the book-download failure log from BookDownloadUtil in a text view that copies its text to
 * the clipboard when tapped, under a fixed title with animated back navigation. The log is read
 * once in onCreate, so the view does not refresh while the screen stays open.
 */
package com.evrovan.app.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

/**
 * Novel的Bug日志
 */
public class NovelBugActivity extends BaseActivity {
    private TextView tvDetailLog = null;

    /**
     * Launch failures are caught and printed, so callers never see an exception from here.
     */
    public static void gotoActivity(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, NovelBugActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_bug);
        tvDetailLog = (TextView) findViewById(R.id.system_detail_log);

        // A snapshot taken at creation; failures logged later appear only after the screen is
        // reopened.
        tvDetailLog.setText(BookDownloadUtil.getFailLog());
        tvDetailLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvDetailLog.getText());
                ToastUtils.showToast(NovelBugActivity.this, "已复制");
            }
        });

        ((TextView) findViewById(R.id.title_tv)).setText("小说打不开日志");

        //加入退出界面动画
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
    }
}
