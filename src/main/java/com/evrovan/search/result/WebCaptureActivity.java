/*
 * Screen that shows the activity_web_capture layout under a title bar built in code.
 */
package com.evrovan.search.result;

import android.os.Bundle;
import android.view.ViewGroup;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.webview.R;

public class WebCaptureActivity extends BaseActivity{
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_web_capture);
            initTitleBar();
        }

        private void initTitleBar() {
            ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
            // The container is emptied first so only the new TitleBar remains. Its onBack override
            // does nothing, and the bar gets the web_capture string as its title before back() is
            // called.
            titleBarContainer.removeAllViews();
            TitleBar titleBar = new TitleBar(this, 0, titleBarContainer) {
                @Override
                public void onBack() {
                }
            };
            titleBar.title(getResources().getString(R.string.web_capture)).back();
        }
}
