/*
 * Bar shown above the soft keyboard that offers one-tap inserts of ".com", ".cn", "." and "/" plus
 * voice buttons, and forwards each tap to a ConvenientInputListener after sending a stats event.
 * It switches between a voice-only mode and a text-plus-voice mode, and can restyle its icons,
 * backgrounds and text colors from the current skin. A global-layout listener registered in the
 * constructor compares the window's visible frame with the display height to judge whether the
 * keyboard is open, records the state and height, and reports each layout pass. onClick calls the
 * listener without a null check, so setOnConvenientInputViewListener must run before the buttons
 * can be tapped.
 */
package com.evrovan.search.suggestion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.webview.R;

/**
 * 软键盘上面的便捷输入.com.cn./以及语音输入按钮
 */

public class ConvenientInputView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout mCiVoiceOnly;
    private RelativeLayout mCiTextVoice;
    private LinearLayout mCiVoiceSmall;
    private TextView mCiInputcom;
    private TextView mCiInputcn;
    private TextView mCiInputSpot;
    private TextView mCiInputSlash;
    private ConvenientInputListener mListener;
    private boolean mIsKeyboardActive = false;
    private int mKeyboardHeight = 0;
    private Context mContext;
    private NightImageView ivOneVoice;
    private NightImageView ivSmallVoice;
    private View divider;

    public ConvenientInputView(Context context) {
        this(context, null);
    }

    public ConvenientInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenientInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        // Registered after init, so the keyboard check runs on every layout pass of the tree this
        // view joins.
        getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
    }

    /**
     * The two show methods toggle the same three views in opposite ways, and the divider is
     * visible only in text-plus-voice mode.
     */
    public void setVoiceViewShown() {
        mCiVoiceOnly.setVisibility(View.VISIBLE);
        mCiTextVoice.setVisibility(View.GONE);
        divider.setVisibility(GONE);
    }

    public void setInputViewShown() {
        mCiTextVoice.setVisibility(View.VISIBLE);
        divider.setVisibility(VISIBLE);
        mCiVoiceOnly.setVisibility(View.GONE);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_convenient_input, this);
        mContext = context;
        mCiVoiceOnly = (LinearLayout) findViewById(R.id.bt_convenientInput_voice_only);
        mCiTextVoice = (RelativeLayout) findViewById(R.id.ll_text);
        mCiVoiceSmall = (LinearLayout) findViewById(R.id.bt_convenientInput_voice);
        mCiInputcom = (TextView) findViewById(R.id.btn_convenient_input_com);
        mCiInputcn = (TextView) findViewById(R.id.btn_convenient_input_cn);
        mCiInputSpot = (TextView) findViewById(R.id.btn_convenient_input_spot);
        mCiInputSlash = (TextView) findViewById(R.id.btn_convenient_input_slash);

        ivOneVoice = findViewById(R.id.iv_one_voice);
        divider = findViewById(com.ralrorex.score.R.id.divider);
        ivSmallVoice = findViewById(R.id.iv_small_voice);

        mCiVoiceOnly.setOnClickListener(this);
        mCiVoiceSmall.setOnClickListener(this);
        mCiInputcom.setOnClickListener(this);
        mCiInputcn.setOnClickListener(this);
        mCiInputSpot.setOnClickListener(this);
        mCiInputSlash.setOnClickListener(this);
    }

    /**
     * Default resources are used when pkg_name is empty, no current skin exists, night mode is on,
     * or SkinUtils allows the home effect for that skin. Only in the remaining case are the skin's
     * drawables loaded from pkg_name.
     */
    public void initTopSkin(String pkg_name) {
        SkinItem1 skinUnInstalledInfo = SkinUtils.getCurrentSkinItem();
        if (TextUtils.isEmpty(pkg_name) || skinUnInstalledInfo == null || NightModeHelper.isNightMode() || (skinUnInstalledInfo != null && SkinUtils.canUseHomeEffect(skinUnInstalledInfo))) {
            ivOneVoice.setImageResource(R.drawable.voice_keyboard_ic);
            mCiTextVoice.setBackgroundResource(R.color.sugg_convenient_bg);
            mCiVoiceSmall.setBackgroundResource(R.drawable.shape_convenient_voice_bg);
            ivSmallVoice.setVisibility(VISIBLE);
            mCiInputcom.setTextColor(mContext.getResources().getColor(R.color.convenient_input_text_color));
            mCiInputcn.setTextColor(mContext.getResources().getColor(R.color.convenient_input_text_color));
            mCiInputSlash.setTextColor(mContext.getResources().getColor(R.color.convenient_input_text_color));
            mCiInputSpot.setTextColor(mContext.getResources().getColor(R.color.convenient_input_text_color));
        } else {
            ivOneVoice.setImageDrawable(SkinUtils.loadSkinDrawable(pkg_name, skinUnInstalledInfo.getSugg().getSpeechCenter()));
            mCiTextVoice.setBackground(SkinUtils.loadSkinDrawable(pkg_name, skinUnInstalledInfo.getSugg().getBarBgImg()));
            mCiVoiceSmall.setBackground(SkinUtils.loadSkinDrawable(pkg_name, skinUnInstalledInfo.getSugg().getSpeechRight()));
            ivSmallVoice.setVisibility(GONE);
            // A "#" is prepended, so the skin's font color must be bare hex digits such as
            // "333333". Color.parseColor throws IllegalArgumentException for anything it cannot
            // parse.
            int color = Color.parseColor("#" + skinUnInstalledInfo.getSugg().getFontColor());
            mCiInputcom.setTextColor(color);
            mCiInputcn.setTextColor(color);
            mCiInputSlash.setTextColor(color);
            mCiInputSpot.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // Both voice buttons lead to onVoiceClick but log different events, and each text button
        // passes its literal string to onTextInput.
        switch (v.getId()) {

            case R.id.bt_convenientInput_voice_only:
                DataSend.sendLogPair("18", "77");
                mListener.onVoiceClick();
                break;

            case R.id.btn_convenient_input_com:
                DataSend.sendLogPair("18", "22");
                mListener.onTextInput(".com");
                break;

            case R.id.btn_convenient_input_cn:
                DataSend.sendLogPair("18", "23");
                mListener.onTextInput(".cn");
                break;

            case R.id.btn_convenient_input_spot:
                DataSend.sendLogPair("18", "24");
                mListener.onTextInput(".");
                break;

            case R.id.btn_convenient_input_slash:
                DataSend.sendLogPair("18", "25");
                mListener.onTextInput("/");
                break;

            case R.id.bt_convenientInput_voice:
                DataSend.sendLogPair("18", "21");
                mListener.onVoiceClick();
                break;
        }

    }

    public interface ConvenientInputListener {
        void onVoiceClick();

        void onTextInput(String text);

        /**
         * keyboardHeight receives the raw height difference, and it is passed even when state is
         * false.
         */
        void onKeyboardStateChanged(boolean state, int keyboardHeight, int screenHeight);
    }


    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Cached display height, where 0 means it has not been read yet.
         */
        int screenHeight = 0;
        Rect visibleFrame = new Rect();

        private int getScreenHeight() {
            // Reads the default display height on the first call and caches it. Later calls return
            // the cached value without asking WindowManager again.
            return screenHeight > 0 ? screenHeight : (screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
        }

        @Override
        public void onGlobalLayout() {
            ConvenientInputView.this.getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = getScreenHeight();
            // Distance from the bottom of the visible window area to the bottom of the display;
            // with the keyboard up this is about the keyboard's height.
            int heightDiff = screenHeight - visibleFrame.bottom;
            boolean isKeyboardActive;
            // The keyboard counts as open when the gap is more than one fifth of the display. On a
            // 2000px display the threshold is 400px, so a gap of 800 marks it active and stores
            // 800 as the height.
            if (Math.abs(heightDiff) > screenHeight / 5) {
                isKeyboardActive = true;
                // Updated only while the keyboard is open, so after it closes getKeyboardHeight
                // still returns the last open height.
                mKeyboardHeight = heightDiff;
            } else {
                isKeyboardActive = false;
            }
            mIsKeyboardActive = isKeyboardActive;
            if (mListener != null) {
                // The listener hears every layout pass, not only state changes, and receives
                // heightDiff even when the keyboard is closed.
                mListener.onKeyboardStateChanged(isKeyboardActive, heightDiff, getScreenHeight());
            }
        }
    }

    public void setOnConvenientInputViewListener(ConvenientInputListener listener) {
        mListener = listener;
    }

    public ConvenientInputListener getKeyboardListener() {
        return mListener;
    }

    /**
     * Reflects the most recent layout pass, and keeps its default until the first onGlobalLayout
     * runs.
     */
    public boolean isKeyboardActive() {
        return mIsKeyboardActive;
    }

    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

}
