/*
 * Binds numbered bilingual example sentences, each with its source text, translation and URL, plus
 * a play control. The bean's isPlaying flag decides whether that control shows a static icon or a
 * looping Lottie animation. Occurrences of the current keyword in the source sentence are coloured
 * by matcherSearchTitle, which escapes regex metacharacters first. A tap on either play view
 * carries the row position in the view tag; onClick pauses the shared TTS player and passes that
 * position to the OnPlayListener.
 */
package com.evrovan.translate.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.translate.data.TranslateResultBean;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.tts.TTSPlayerController;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslataShuangyuTemplate extends ItemTemplate<TranslateResultBean.ShuangYu> implements View.OnClickListener {

    public Context mContext;
    public OnPlayListener mOnplayTranslateListener;
    public String keyword;

    public TranslataShuangyuTemplate(Context context){
         mContext = context;
    }
    @Override
    public int getViewId() {
        return R.layout.item_shuangyu_translate;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, int position, List<TranslateResultBean.ShuangYu> list) {
        TextView tvName = baseViewHolder.getViewById(R.id.tv_num);
        TextView tvExample = baseViewHolder.getViewById(R.id.tv_exanple);
        TextView tvTranslate = baseViewHolder.getViewById(R.id.tv_translate);
        TextView tvUrl = baseViewHolder.getViewById(R.id.tv_url);
        ImageView iv_play = baseViewHolder.getViewById(R.id.iv_play);
        // Both play views store the position as a tag because one listener, this, serves every
        // row.
        iv_play.setTag(position);
        iv_play.setOnClickListener(this);
        TranslateResultBean.ShuangYu bean = list.get(position);
        // Numbers are one-based: position 0 shows "1.".
        tvName.setText(position+1+".");
        tvExample.setText(matcherSearchTitle(mContext.getResources().getColor(R.color.translate_pop_copy),bean.source,keyword));
        tvTranslate.setText(bean.target);
        tvUrl.setText(bean.url);
        LottieAnimationView lottie = baseViewHolder.getViewById(R.id.lottie);
        lottie.setTag(position);
        lottie.setOnClickListener(this);
        if(bean.isPlaying){
            iv_play.setVisibility(View.GONE);
            // The animation file is chosen by night mode each time a playing row is bound.
            if(WebNightModeHelper.isNightMode()){
                lottie.setAnimation("translate_play/player_n.json");
            }else{
                lottie.setAnimation("translate_play/player.json");
            }
            lottie.setVisibility(View.VISIBLE);
            lottie.playAnimation();
            lottie.loop(true);

        }else{
            lottie.setVisibility(View.GONE);
            iv_play.setVisibility(View.VISIBLE);
            lottie.cancelAnimation();
            lottie.loop(false);
        }
    }
    public SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        keyword = escapeExprSpecialWord(keyword);
        Pattern pattern;
        if (escapeExprSpecialWord(text).contains(keyword) && !TextUtils.isEmpty(keyword)) {
            try {
                pattern = Pattern.compile(keyword);

                Matcher matcher = pattern.matcher(spannableString);

                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableString.setSpan(new ForegroundColorSpan(color), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }catch (Exception e){


            }
        }
        return spannableString;
    }

    /**
     * 转义正则表达式中的特殊字符
     */
    public String escapeExprSpecialWord(String keyword) {
        // The backslash is escaped first. If it came later, it would double the backslashes
        // already added for other characters: "." would turn into two backslashes and a dot, which
        // matches a backslash followed by any character.
        if (!TextUtils.isEmpty(keyword)) {
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }
    public void setKeyword(String key){
        keyword = key;
    }
    @Override
    public void onClick(View v) {
        // Without a listener the tap does nothing, not even pausing TTS.
        int position = (int) v.getTag();
        if(null!=mOnplayTranslateListener){
            TTSPlayerController.getInstance().pauseOnFocusLoss();
            mOnplayTranslateListener.onPlay(position);
        }
    }
    public interface OnPlayListener{
        void onPlay(int position);
    }
    public void setOnPlayTranslateListener(OnPlayListener listener){
        mOnplayTranslateListener = listener;
    }
}
