/*
 * A bookrack card showing this week's reading minutes with the number enlarged, plus an image
 * whose picture depends on the exchange stages. drawItemView is the only data entry point; when
 * minutes reach 15 it also shows a card straight away. Tapping the title or the image opens the
 * exchange activity and logs the tap.
 */
package com.evrovan.reader.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.credit.task.ReadLengthInfo;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.reader.ExchangeReadLengthActivity;
import com.evrovan.reader.utils.NovelCardUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

public class NovelExchangeReadLengthView extends NightLinearLayout {
    private Context mContext;
    private TextView tvReadLengh;
    private TextView tvTitle;
    private ImageView ivSodou;

    public NovelExchangeReadLengthView(Context context) {
        super(context);
        mContext = context;
        initUI(mContext);
    }

    public NovelExchangeReadLengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI(mContext);
    }

    public NovelExchangeReadLengthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initUI(mContext);
    }

    private void initUI(Context context) {
        View.inflate(context, R.layout.layout_bookrack_exchange_view, this);
        mContext = context;
        tvReadLengh = (TextView) findViewById(R.id.tv_read_content);
        tvTitle = (TextView) findViewById(R.id.tv_to_exchange_activity);
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToExchange();
            }
        });
        ivSodou = (ImageView) findViewById(R.id.iv_sodou);
        ivSodou.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToExchange();
            }
        });
    }

    /**
     * The span runs from index 5 to length - 2. For 30 minutes the text is "本周已阅读 30 分钟" (11
     * characters), so the span covers [5, 9): the space, "30" and the following space, at 1.53
     * times the size.
     */
    public void drawItemView(ReadLengthInfo info) {
        String heard = "本周已阅读 ";
        String end = " 分钟";
        SpannableString spannableString = new SpannableString(
                heard + String.valueOf(info.getTotalDuration()) + end);
        if (info.getTotalDuration() >= getTimeLimit()) {
            // Casts mContext to Activity, so this view must be inflated with an Activity context.
            NovelCardUtils.showCardImmediately((Activity) mContext);
        }
        spannableString.setSpan(new RelativeSizeSpan(1.53f), 5,
                spannableString.length() - 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvReadLengh.setText(spannableString);

        ArrayList<ReadLengthInfo.ReadLengthExchangeOption> stages = info.getStages();
        // 15 is the threshold used when there are no stages; otherwise it comes from the first
        // stage.
        int statge = 15;
        boolean isHighLight = false;
        if (!ListUtils2.isEmpty(stages)) {
            statge = stages.get(0).getStage();
            // The highlight flag comes from the last stage. When it is set, pic01 is shown
            // whatever the minutes are.
            isHighLight = stages.get(stages.size() - 1).isIs_rec();
        }
        if (isHighLight) {
            ivSodou.setImageResource(R.drawable.soudou_pic01);
        } else {
            // pic02 is shown only when there is no highlight and the minutes have reached the
            // first stage, or 15 by default.
            if (info.getTotalDuration() >= statge) {
                ivSodou.setImageResource(R.drawable.soudou_pic02);
            } else {
                ivSodou.setImageResource(R.drawable.soudou_pic01);
            }
        }
        tvTitle.setText("换书券");
    }

    private int getTimeLimit() {
        return 15;
    }

    private void goToExchange() {
        // Called by both the title and the image click handlers, so either tap opens the activity
        // with -1 and sends the same log pair.
        ExchangeReadLengthActivity.startExchangeReadLengthActivity(mContext, -1);
        DataSend.sendLogPair("46", "82");
    }
}
