/*
 * Binds a saved translation record into a favourites row with play and share controls and, in edit
 * mode, a selection checkbox. Row state lives in view tags: the checkbox carries the record's
 * collected flag and position under two resource-id keys, the play icon its position, and the
 * share icon the record itself. onClick dispatches by view id to OnEditSelectListener or
 * OnPlayShareListener. convert reads isEditMode, so a change made with setIsEditMode shows only
 * once rows are bound again.
 */
package com.evrovan.translate.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

public class TranslateCollectTemplate extends ItemTemplate<TranslateRecord> implements View.OnClickListener {
    public boolean isEditMode;
    public OnEditSelectListener mOnEditSelectPosition;
    public OnPlayShareListener mOnClockPlayListener;

    public boolean isSelected;

    @Override
    public int getViewId() {
        return R.layout.item_translate_collect;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, int position, List<TranslateRecord> list) {
        ImageView imageView = baseViewHolder.getViewById(R.id.iv_edit);
        TextView tv_content = baseViewHolder.getViewById(R.id.tv_content);
        TextView tv_info = baseViewHolder.getViewById(R.id.tv_info);
        TranslateRecord bean = list.get(position);
        tv_content.setText(bean.getContent());
        // replaceAll takes a regex; "\n" matches a newline, so every newline is removed from the
        // info.
        tv_info.setText(bean.getInfo().replaceAll("\n", ""));
        // onClick reads and flips this tag, not bean.collected, so toggles between binds are
        // tracked on the view until the next convert resets the tag from the bean.
        imageView.setTag(R.id.collect_select_state, bean.collected);
        imageView.setTag(R.id.collect_select_position, position);
        imageView.setSelected(bean.collected);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) baseViewHolder.itemView.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = ScreenUtils.dpToPx(12f);
        } else {
            layoutParams.topMargin = 0;
        }
        View imgPlay = baseViewHolder.getViewById(R.id.iv_play);
        imgPlay.setOnClickListener(this);
        imgPlay.setTag(position);
        LottieAnimationView lottie = baseViewHolder.getViewById(R.id.lottie);
        // Playing rows hide the play icon and loop the night- or day-mode Lottie file; the
        // edit-mode block below can still override the icon's visibility.
        if(bean.playing){
            imgPlay.setVisibility(View.GONE);
            if(WebNightModeHelper.isNightMode()){
                lottie.setAnimation("translate_play/player_n.json");
            }else {
                lottie.setAnimation("translate_play/player.json");
            }
            lottie.setVisibility(View.VISIBLE);
            lottie.playAnimation();
            lottie.loop(true);
        }else{
            lottie.setVisibility(View.GONE);
            imgPlay.setVisibility(View.VISIBLE);
            lottie.cancelAnimation();
            lottie.loop(false);
        }
        ImageView imgShare = baseViewHolder.getViewById(R.id.iv_share);
        imgShare.setOnClickListener(this);
        imgShare.setTag(bean);
        if (isEditMode) {
            imageView.setVisibility(View.VISIBLE);
            // The checkbox listener is attached only in edit mode, where the box is visible; in
            // normal mode the box is hidden, so taps cannot reach it.
            imageView.setOnClickListener(this);
            imgPlay.setVisibility(View.GONE);
            imgShare.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            // Outside edit mode the play icon again follows bean.playing, matching the choice made
            // above.
            imgPlay.setVisibility(bean.playing ? View.GONE : View.VISIBLE);
            imgShare.setVisibility(View.VISIBLE);
        }

    }

    public void setIsEditMode(boolean isEdit) {
        isEditMode = isEdit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit:
                if (mOnEditSelectPosition != null) {
                    boolean isSeleted;
                    int position = -1;
                    // Example: a box bound with collected false reports (true, position) on the
                    // first tap and (false, position) on the second, without touching the bean.
                    isSeleted = (boolean) v.getTag(R.id.collect_select_state);
                    position = (int) v.getTag(R.id.collect_select_position);
                    if (isSeleted) {
                        v.setSelected(false);
                        mOnEditSelectPosition.onSelectPosition(false, position);
                        v.setTag(R.id.collect_select_state, false);
                    } else {
                        v.setSelected(true);
                        mOnEditSelectPosition.onSelectPosition(true, position);
                        v.setTag(R.id.collect_select_state, true);
                    }
                }
                break;
            case R.id.iv_share:
                if (mOnClockPlayListener != null) {
                    // Share uses the record object from the tag, while play uses only the
                    // position.
                    TranslateRecord record = (TranslateRecord) v.getTag();
                    mOnClockPlayListener.onShare(record);
                }
                break;
            case R.id.iv_play:
                if (mOnClockPlayListener != null) {
                    int position = (int) v.getTag();
                    mOnClockPlayListener.onPlay(position);
                }
                break;
            default:
                break;
        }
    }

    public void setonEditSelectPosition(OnEditSelectListener listener) {
        this.mOnEditSelectPosition = listener;
    }

    public void setmOnClockPlayListener(OnPlayShareListener listener) {
        this.mOnClockPlayListener = listener;
    }

    public interface OnEditSelectListener {
        void onSelectPosition(boolean isSelected, int position);
    }

    public interface OnPlayShareListener {
        void onPlay(int position);

        void onShare(TranslateRecord record);
    }

}
