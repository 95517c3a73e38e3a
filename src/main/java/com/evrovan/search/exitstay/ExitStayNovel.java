/*
 * Three image tiles for novel-related entries: two open fixed web addresses through the search
 * activity's openUrl, and one opens CreditCenterActivity. Every click sets a fixed label for its
 * tile and then reports it through DataSend and through UmengStat under the channel_name key.
 */
package com.evrovan.search.exitstay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;

import java.util.HashMap;

public class ExitStayNovel extends LinearLayout implements View.OnClickListener {

    /**
     * Used as the starting context for the URL opener and the credit center screen.
     */
    private Context mContext;
    private ImageView mTvFreeNovel;
    private ImageView mTvBoutiqueNovel;
    private ImageView mTvSodou;

    public ExitStayNovel(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }


    public ExitStayNovel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }


    public ExitStayNovel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_exit_stay_novel, this);
        mTvFreeNovel = (ImageView) findViewById(R.id.tv_free_novel);
        mTvBoutiqueNovel = (ImageView) findViewById(R.id.tv_boutique_novel);
        mTvSodou = (ImageView) findViewById(R.id.tv_qiandao_sodou);
        mTvBoutiqueNovel.setOnClickListener(this);
        mTvFreeNovel.setOnClickListener(this);
        mTvSodou.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays empty if the clicked id matches no case, and the logging below still runs with
        // that empty value.
        String value = "";
        HashMap<String, String> mapEvent = new HashMap<>();
        switch (v.getId()) {
            case R.id.tv_free_novel:
                // Each case sets the label that is logged below, then starts its navigation.
                value = "免费小说";
                loadUrl("https://novel.example/api/aps/searchapp/free?g=0&gf=evryw-d1-pother-i%3F&uID=USER_ID_PLACEHOLDER&sgid=0");
                break;
            case R.id.tv_qiandao_sodou:
                value = "签到送积分换书券";
                CreditCenterActivity.gotoCreditCenter(mContext);
                break;
            case R.id.tv_boutique_novel:
                value = "精品书城";
                loadUrl("https://novel.example/api/aps/searchapp/index?uID=USER_ID_PLACEHOLDER&sgid=0&gf=evryw-d1-pdetail-i%3F");
                break;
            default:
                break;
        }
        // Runs for every click, after the navigation call has returned.
        DataSend.sendLogWithValue("40", "10",
                value);
        mapEvent.put("channel_name", value);
        UmengStat.onEventWithMap("other_detain_novel", mapEvent);
    }

    /**
     * A null URL is skipped; otherwise the URL goes to openUrl with 0 as the third argument.
     */
    private void loadUrl(String url) {
        if (url != null) {
            SogouSearchActivity.openUrl(mContext, url, 0);
        }

    }
}
