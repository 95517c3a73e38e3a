/*
 * Shows phonetic entries as child views: clickable inflated items with playback tags from
 * setPhonetic, or plain colored TextViews from setPhoneticText. onMeasure counts how many lines
 * all children need at screen width. onLayout places only the first two children: the first at the
 * top left, and the second beside it or on a new line below when the pair would not fit. A tap on
 * an item pauses the shared TTS player and hands the tapped view to the listener, which can read
 * the tags stored on it.
 */
package com.evrovan.translate.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.translate.data.TranslateResultBean;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

public class PhoneticView extends ViewGroup implements View.OnClickListener{

    public static final int FROM_SHARE = 1;
    /**
     * Screen width is read once at construction and serves as both the fit limit and the measured
     * width.
     */
    public int ScreenW = (int) ScreenUtils.getScreenWidth();
    /**
     * Both constructors set margin to a 17 dp horizontal gap and heightMargin to a 10 dp gap
     * between lines.
     */
    public int margin;
    public int heightMargin;
    public int mChildNum;
    /**
     * Only setPhoneticText assigns mFrom. FROM_SHARE makes onLayout pack the second item right
     * after the first.
     */
    public int mFrom;
    public OnPhoneticPlayListener mOnPhoneticPlayListener;

    public PhoneticView(Context context) {
        super(context);
        margin = ScreenUtils.dip2px(17);
        heightMargin = ScreenUtils.dip2px(10);
    }

    public PhoneticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        margin = ScreenUtils.dip2px(17);
        heightMargin = ScreenUtils.dip2px(10);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mChildNum != 0){
            int childWidth = 0;
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
            View v = getChildAt(0);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            View v2 = getChildAt(1);
            if (v2 != null){
                childWidth = v2.getMeasuredWidth() + v.getMeasuredWidth();
                // The fit check adds both widths, this view's two side margins and the gap.
                // Example with ScreenW 1080, no margins, a gap of 51 and widths of 500 and 600:
                // the total of 1151 exceeds 1080, so the second item drops below.
                if (childWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin + margin > ScreenW){
                    // second item does not fit beside the first, so it goes below
                    int tt = v.getMeasuredHeight() + heightMargin;
                    int cl = v2.getMeasuredWidth();
                    int tb = v.getMeasuredHeight() + v2.getMeasuredHeight() + heightMargin;
                    v2.layout(0, tt, cl , tb);
                }else {
                    // Outside the share case, the second item is right-aligned to 34 dp short of
                    // the screen edge, shifted left by the left coordinate l.
                    int r1 = ScreenW - ScreenUtils.dip2px(34);
                    if (mFrom == FROM_SHARE){
                        v2.layout(v.getMeasuredWidth() + margin, 0
                                , v.getMeasuredWidth() + margin + v2.getMeasuredWidth(), v2.getMeasuredHeight());
                    }else {
                        v2.layout(r1 - v2.getMeasuredWidth() - l, 0, r1, v2.getMeasuredHeight());
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mChildNum == 0){
            super.onMeasure(widthMeasureSpec, 20);
        }else {
            int modeH = MeasureSpec.getMode(heightMeasureSpec);
            if (modeH != MeasureSpec.EXACTLY){
                measureChildren(widthMeasureSpec, heightMeasureSpec);
                int line = 1;
                int viewHeight = 0;
                int viewWidth = 0;
                ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
                // Each line's running width starts at the gap plus both margins. On overflow it
                // resets to that base without adding the overflowing child's width. With the
                // numbers above, the total goes to 551, then 1151 overflows, giving two lines.
                viewWidth += margin + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                for (int i = 0; i < mChildNum; i++){
                    viewWidth += getChildAt(i).getMeasuredWidth();
                    if (viewWidth > ScreenW){
                        line ++;
                        int width = margin + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                        viewWidth = width;
                    }
                }
                // Height is the first child's height per line plus heightMargin between lines; two
                // lines of 60 px with a 30 px gap give 150.
                viewHeight = getChildAt(0).getMeasuredHeight() * line + heightMargin * (line - 1);
                setMeasuredDimension(ScreenW, viewHeight);
            }else {
                measureChildren(widthMeasureSpec, heightMeasureSpec);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void setPhonetic(List<TranslateResultBean.Phonetic> datas){
        removeAllViews();
        if (ListUtils2.isEmpty(datas)){
            setVisibility(GONE);
        }else {
            mChildNum = datas.size();
            setVisibility(VISIBLE);
            for (int i = 0; i < datas.size(); i++){
                TranslateResultBean.Phonetic phonetic = datas.get(i);
                View item = LayoutInflater.from(getContext()).inflate(R.layout.item_translate_result_phonetics, this, false);
                FrameLayout flPho = (FrameLayout) item.findViewById(R.id.fl_phonetic);
                TextView textEn = (TextView) item.findViewById(R.id.tv_phonetic);
                flPho.setOnClickListener(this);
                // A null or empty filename or language is stored as an empty string, so the
                // listener reading these tags gets a String. from is stored as is.
                flPho.setTag(R.id.translate_speak_url, TextUtils.isEmpty(phonetic.filename) ? "" : phonetic.filename);
                flPho.setTag(R.id.translate_speak_from,phonetic.from);
                flPho.setTag(R.id.translate_speak_language, TextUtils.isEmpty(phonetic.language) ? "" : phonetic.language);
                String phoneticValue = getPhoneticString(phonetic);
                textEn.setText(phoneticValue);
                addView(item);
            }
            requestLayout();
        }
    }


    public void setPhoneticText(List<String> datas, int from){
        removeAllViews();
        if (ListUtils2.isEmpty(datas)){
            setVisibility(GONE);
        }else {
            mFrom = from;
            mChildNum = datas.size();
            setVisibility(VISIBLE);
            for (int i = 0; i < datas.size(); i++){
                String phonetic = datas.get(i);
                TextView textEn = new TextView(getContext());
                textEn.setTextSize(12);
                textEn.setTextColor(Color.parseColor("#cfb8a9"));
                textEn.setText(phonetic);
                addView(textEn);
            }
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {

        if (mOnPhoneticPlayListener != null){
            // pauseOnFocusLoss on the TTS controller runs only when a listener exists. It runs
            // before the listener gets the tapped item, whose tags were set in setPhonetic.
            TTSPlayerController.getInstance().pauseOnFocusLoss();
            mOnPhoneticPlayListener.onPhoneticPlay(v);
        }
    }

    /**
     * Empty text yields an empty string. Otherwise the text is wrapped in brackets, prefixed by a
     * one-character label and a space when type is "usa" or "uk". Any other or empty type adds no
     * prefix.
     */
    public String getPhoneticString(TranslateResultBean.Phonetic phonetic){
        if (TextUtils.isEmpty(phonetic.text)){
            return "";
        }
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(phonetic.type)){
            if (TextUtils.equals(phonetic.type, "usa")){
                sb.append("美 ");
            } else if (TextUtils.equals("uk", phonetic.type)){
                sb.append("英 ");
            }
        }
        sb.append("[").append(phonetic.text).append("]");
        return sb.toString();
    }

    public interface OnPhoneticPlayListener{
        void onPhoneticPlay(View view);
    }

    public void setOnPhoneticPlayListener(OnPhoneticPlayListener listener){
        mOnPhoneticPlayListener = listener;
    }

}
