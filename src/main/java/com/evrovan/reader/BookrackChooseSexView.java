/*
 * A bookshelf overlay asks the user to pick a gender. It is hidden when created, and show() makes
 * it visible with the choice panel. Picking boy, girl or back hides the view and passes the code
 * 1, 2 or 3, with the current listener, to NovelUtils.loadBuiltinBooks. switchView shows the
 * chosen result, calls sendCmd and only then stores the choice in ReaderPrefs, so sendCmd asks the
 * server for the built-in novel list only when no choice was stored before. Either way, the
 * listener is told the gender and a toast is shown.
 */
package com.evrovan.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.reader.utils.NovelListParser;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.JsonConverter;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookrackChooseSexView extends RelativeLayout {
    private static final String TAG = "BookrackChooseSexView";
    /**
     * Passed on at click time, and also the target of onChoosedCallback, which does nothing while
     * it is null.
     */
    private ChooseSexListener listener;
    private View mChooseSexView1;
    private View mChooseSexView2;
    private ImageView mChoosedSexImg;
    private TextView mChoosedSexText;

    /**
     * Kept for the toasts shown in onChoosedCallback.
     */
    private Context mContext;

    public BookrackChooseSexView(Context context) {
        super(context);
        initView(context);
    }

    public BookrackChooseSexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookrackChooseSexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setListener(ChooseSexListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.bookrack_choose_sex, this);
        findViewById(R.id.sex_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("46", "133");
                // The back button sends code 3, distinct from the boy and girl codes 1 and 2.
                onChooseSex(3, listener);
            }
        });
        mChooseSexView1 = findViewById(R.id.bookrack_sex_choose);
        mChooseSexView1.findViewById(R.id.sex_boy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onChooseSex(1, listener);
            }
        });
        mChooseSexView1.findViewById(R.id.sex_girl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onChooseSex(2, listener);
            }
        });
        mChooseSexView2 = findViewById(R.id.bookrack_sex_choosed);
        mChoosedSexImg = (ImageView) mChooseSexView2.findViewById(R.id.sex_choosed_img);
        mChoosedSexText = (TextView) mChooseSexView2.findViewById(R.id.sex_choosed_text);
        // Starts hidden; only show() makes it visible.
        setVisibility(GONE);
    }


    private void onChooseSex(int sex, ChooseSexListener listener) {
        // The overlay hides itself before the load starts, so it is gone whatever the load does.
        setVisibility(GONE);
        NovelUtils.loadBuiltinBooks(sex, listener);
    }

    /**
     * isLoadSuccess only decides whether the confirmation panel appears; the request and the
     * stored preference happen either way.
     */
    private void switchView(final boolean isMale, boolean isLoadSuccess) {
        mChooseSexView1.setVisibility(View.GONE);
        if (isLoadSuccess) {
            mChooseSexView2.setVisibility(View.VISIBLE);
            if (isMale) {
                DataSend.sendLogPair("46", "131");
                mChoosedSexImg.setImageDrawable(getResources().getDrawable(R.drawable.boy_big));
                mChoosedSexText.setText("我是男生");
                mChoosedSexText.setTextColor(getResources().getColor(R.color.sex_choose_boy));
            } else {
                DataSend.sendLogPair("46", "132");
                mChoosedSexImg.setImageDrawable(getResources().getDrawable(R.drawable.girl_big));
                mChoosedSexText.setText("我是女生");
                mChoosedSexText.setTextColor(getResources().getColor(R.color.sex_choose_girl));
            }
        }

        // Must run before the preference is written below, because sendCmd skips the request once
        // a choice is stored.
        sendCmd(isMale);

        if (isMale) {
            ReaderPrefs.getInstance().putInt("choosed_sex_mode", 1);
        } else {
            ReaderPrefs.getInstance().putInt("choosed_sex_mode", 2);
        }

    }

    private void sendCmd(final boolean isMale) {
        // A stored value other than 0 means a choice was saved earlier; the listener is then
        // notified without a network request.
        int choosedSex = ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);
        if (choosedSex != 0) {
            onChoosedCallback(isMale);
            return;
        }

        Map<String, String> requestItems = new HashMap<String, String>();
        // 1 for male and 2 for female, the same values that switchView stores in choosed_sex_mode.
        requestItems.put("gender", isMale ? "1" : "2");

        CommonApi.getRequest(SogouApplication.getInstance(), "user/subs/novel/builtin",
                new JsonConverter() {
                }, requestItems, new ParsedCallback<JSONObject>() {
                    @Override
                    public void parseInBackground(HttpResponse2<JSONObject> response) {
                        try {
                            JSONObject body = response.getBody();
                            if (1 == body.optInt("status")) {
                                JSONObject result = body.optJSONObject("result");
                                NovelListParser.parseNovelList(result, true, false, false, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse2<JSONObject> response) {
                        // Success and failure both end in onChoosedCallback, so a failed request
                        // still reports the choice.
                        onChoosedCallback(isMale);
                    }

                    @Override
                    public void onFailure(HttpResponse2<JSONObject> response) {
                        onChoosedCallback(isMale);
                    }
                }
        );
    }

    private void onChoosedCallback(boolean isMale) {
        // With no listener set, no toast is shown and no one is notified.
        if (listener != null) {
            if (isMale) {
                ToastUtils.showToast(mContext, "好的小哥哥，我记住了噢");
            } else {
                ToastUtils.showToast(mContext, "好的小仙女，我记住了噢");
            }
            listener.onGenderChosen(isMale);
        }
    }

    /**
     * Resets to the choice panel each time it is shown, hiding any earlier confirmation.
     */
    public void show() {
        DataSend.sendLogPair("46", "130");
        setVisibility(VISIBLE);
        mChooseSexView1.setVisibility(VISIBLE);
        mChooseSexView2.setVisibility(GONE);
    }

    /**
     * Callbacks for the gender choice; within this class only onGenderChosen is called, with true
     * for the male choice.
     */
    public interface ChooseSexListener {

        void onSexSelected(int sex);

        void onGenderChosen(boolean isMale);
    }
}
