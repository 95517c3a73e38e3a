/*
 * LinearLayout that shows one of three search error states: no network, page error or not found.
 * showErrorLayout picks the state by its TYPE constant. Every state rewrites the same bound views:
 * icon, tip text, detail text and retry button. Anything one state changes must therefore be reset
 * by the others, for example bold text and the detail click listener. Only the detail text can
 * reach this view's click handling, which opens the network check page.
 */
package com.evrovan.weixintopic.sub.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.activity.src.binding.SearchErrorResultBinding;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.webview.R;

public class SearchErrorLayout extends LinearLayout implements View.OnClickListener {

    private SearchErrorResultBinding mBinding;

    public static final int TYPE_NET_ERROR = 1;
    public static final int TYPE_PAGE_ERROR = 2;
    public static final int TYPE_NOT_FOUND = 3;
    

    public SearchErrorLayout(Context context) {
        this(context, null);
    }

    public SearchErrorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here, so the bound layout is always inflated into this view.
     */
    public SearchErrorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_search_error_result, this, true);
    }

    /**
     * Any value other than the three TYPE constants leaves the current state unchanged.
     */
    public void showErrorLayout(int type, String keyword) {
        switch (type) {
            case TYPE_NET_ERROR:
                showNetError();
                break;
            case TYPE_PAGE_ERROR:
                showPageError();
                break;
            case TYPE_NOT_FOUND:
                showNotFound(keyword);
                break;
        }
    }

    private void showNetError() {
        mBinding.errorIcon.setBackgroundResource(R.drawable.load_fail_net_pic);
        // Bold is switched off here because showNotFound turns it on for the same TextView.
        mBinding.errorTips.getPaint().setFakeBoldText(false);
        mBinding.errorTips.setText(R.string.no_net);
        mBinding.errorTips.setTextColor(getResources().getColor(R.color.load_more_text_comment));
        mBinding.errorTipsDetail.setText(R.string.check_hint);
        mBinding.errorTipsDetail.setTextColor(getResources().getColor(R.color.tips_text_bg));
        // The detail text is visible and clickable only in this state, and a tap on it opens the
        // network check page.
        mBinding.errorTipsDetail.setVisibility(View.VISIBLE);
        mBinding.errorTipsDetail.setOnClickListener(this);
        // The retry button is shown again because showNotFound hides it.
        mBinding.retryButton.setVisibility(View.VISIBLE);
        mBinding.retryButton.setOnClickListener(this);
    }

    private void showPageError() {
        mBinding.errorIcon.setBackgroundResource(R.drawable.load_fail_pic);
        mBinding.errorTips.getPaint().setFakeBoldText(false);
        // Uses the same tip string as the network error; the icon and the hidden detail text tell
        // the two states apart.
        mBinding.errorTips.setText(R.string.no_net);
        mBinding.errorTips.setTextColor(getResources().getColor(R.color.load_more_text_comment));
        // Hiding the detail text keeps the click listener left from the network error state out of
        // reach.
        mBinding.errorTipsDetail.setVisibility(View.GONE);
        mBinding.retryButton.setVisibility(View.VISIBLE);
        mBinding.retryButton.setOnClickListener(this);
    }

    private void showNotFound(String keyword) {
        mBinding.errorIcon.setBackgroundResource(R.drawable.load_fail_net_pic);
        mBinding.errorTips.getPaint().setFakeBoldText(true);
        // keyword fills the format argument of search_not_found.
        mBinding.errorTips.setText(String.format(getResources().getString(R.string.search_not_found), keyword));
        mBinding.errorTips.setTextColor(getResources().getColor(R.color.sub_top_name));
        mBinding.errorTipsDetail.setText(R.string.search_tips);
        mBinding.errorTipsDetail.setTextColor(getResources().getColor(R.color.load_more_text_comment));
        mBinding.errorTipsDetail.setVisibility(View.VISIBLE);
        // The listener is cleared so the search tips text does not open the network check page
        // left over from showNetError.
        mBinding.errorTipsDetail.setOnClickListener(null);
        mBinding.retryButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only error_tips_detail is handled; other ids fall through.
        switch (view.getId()) {
            case R.id.error_tips_detail:
                DisclaimerActivity.openNetErrorChackPage(view.getContext());
                break;
        }
    }


}
