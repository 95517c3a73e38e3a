/*
 * Shows one saved text excerpt passed in through the TEXT_COLLECT_* extras. The body gets widened
 * paragraph spacing and the source label is ellipsized to one line. The buttons go back, copy the
 * content, share it through ShareHelper, or open the source article as a NewsEntity built from the
 * url, source and image url.
 */
package com.evrovan.search.bookmark;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.EllipsizeHelper;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.collect.NewsEntity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TextCollectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callers put these keys on the launching intent. The content extra must be present, because
     * initView calls replace on it.
     */
    public static final String TEXT_COLLECT_CONTENT = "text_collect_content";
    public static final String TEXT_COLLECT_URL = "text_collect_url";
    public static final String TEXT_COLLECT_SOURCE = "text_collect_source";
    public static final String TEXT_COLLECT_IMAGEURL = "text_collect_imageurl";

    public TextView tvFrom;
    public String url;
    public String source;
    public String imageUrl;
    public String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_collect);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        content = intent.getStringExtra(TEXT_COLLECT_CONTENT);
        url = intent.getStringExtra(TEXT_COLLECT_URL);
        source = intent.getStringExtra(TEXT_COLLECT_SOURCE);
        imageUrl = intent.getStringExtra(TEXT_COLLECT_IMAGEURL);

        imageUrl = intent.getStringExtra(TEXT_COLLECT_IMAGEURL);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_copy).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        // Blank lines are collapsed first so each paragraph break gets exactly one spacer: 16 dp
        // wanted against a 5 dp default line gap.
        setParagraphSpacing(this, (TextView) findViewById(R.id.tv_content), content.replace("\n\n", "\n"), 16, 5);
        tvFrom = (TextView) findViewById(R.id.tv_from);
        // Posted, so the label is set after the view has been laid out. The source text is bounded
        // by the fixed prefix and the closing "》", limited to 1 line.
        tvFrom.post(new Runnable() {
            @Override
            public void run() {
                tvFrom.setText(EllipsizeHelper.ellipsizeText(tvFrom, "摘录自《" + source, 1, "》").toString());
            }
        });
        findViewById(R.id.iv_enter).setOnClickListener(this);
    }

    /**
     * 给TextView设置段落间距
     *
     * @param tv          TextView实例
     * @param src         TextView的src String
     * @param wantDivDp   需要间距的dp数值
     * @param defaultDivDp 默认行间距的dp数值
     */
    public static void setParagraphSpacing(Context context, TextView tv, String src, int wantDivDp, int defaultDivDp) {
        // Text without a newline is set as is, with no spans.
        if (!src.contains("\n")) {
            tv.setText(src);
        } else {
            // A '\r' follows every '\n' and serves as a placeholder for the spacer image. For
            // example, "a\nb" becomes "a\n\rb", with the pair at index 1.
            String resultStr = src.replace("\n", "\n" + '\r');
            // The first search always succeeds because src contains a newline. Each next search
            // starts two characters later, past the current pair.
            int start = resultStr.indexOf("\n" + '\r');
            List<Integer> replacePos = new ArrayList<Integer>();
            replacePos.add(start);
            while (start != -1) {
                start = resultStr.indexOf("\n" + '\r', start + 2);
                if (start != -1) {
                    replacePos.add(start);
                }
            }
            // This is the line height the TextView has before the new text is set.
            float lineHeight = tv.getLineHeight();
            SpannableString sbs = new SpannableString(resultStr);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.shape_transparent_space);
            float density = context.getResources().getDisplayMetrics().density;
            // For example, with lineHeight 60 px, density 3, default 5 dp and wanted 16 dp:
            // (60−15)/1.2 = 37.5, plus 11×3 = 33, gives 70 px tall and 1 px wide. The same
            // drawable is shared by all spans.
            drawable.setBounds(0, 0, 1, (int) ((lineHeight - (defaultDivDp * density)) / 1.2 + (wantDivDp - defaultDivDp) * density));
            // Each span covers only the '\r' at i+1, so the drawable's height sets the gap after
            // every line break.
            for (int i : replacePos) {
                sbs.setSpan(new ImageSpan(drawable), i + 1, i + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(sbs);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishWithDefaultAnim();
                break;
            case R.id.iv_copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the full, uncollapsed content rather than the spaced display text.
                cmb.setText(content);
                ToastUtils.showToast(this, "复制成功");
                break;
            case R.id.iv_share:
                ShareHelper.shareText(this, content, source, url);
                break;
            case R.id.iv_enter:
                // Builds an entity with only the link, source and image url (in extraText2) and
                // passes it with fixed arguments to the read screen.
                NewsEntity favorEntity = new NewsEntity();
                favorEntity.link = url;
                favorEntity.source = source;
                favorEntity.extraText2=imageUrl;
                WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(this, favorEntity, 3, -1, -1, 0, false);
                break;
        }
    }
}
