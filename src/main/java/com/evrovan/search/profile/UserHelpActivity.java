/*
 * Help page built on BrowserActivity that supplies its own layout and builds a title bar titled
 * "使用帮助". The bar's back action calls goBack, and its "反馈" text button logs the click, records a
 * Umeng event and opens FeedbackActivity with "33001".
 */
package com.evrovan.search.profile;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.search.BrowserActivity;
import com.evrovan.webview.R;

public class UserHelpActivity extends BrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContent() {
        return R.layout.activity_userhelp;
    }

    @Override
    protected void initView() {
        RelativeLayout v = (RelativeLayout) findViewById(R.id.titlebar);
        mTitleBar = new TitleBar(this, 0, v) {

            @Override
            public void onBack() {
                goBack();
            }

            @Override
            public void onTextBtnClick(String content) {
                DataSend.sendLogPair("2", "160");
                UmengStat.onEvent("home_feedback");
                FeedbackActivity.startFeedbackActivity(UserHelpActivity.this, "33001");
            }
        };
        mTitleBar.back().title("使用帮助").right("反馈");
    }
}
