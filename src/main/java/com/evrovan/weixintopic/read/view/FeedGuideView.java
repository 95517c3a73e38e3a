/*
 * Builds a guide row by inflating feed_guide_view into this LinearLayout and starting a Lottie
 * animation on its feed_guide_lottie child. The night or day JSON and image assets come from
 * LottieResources, chosen by the night-mode state read once at construction. Callers can fetch the
 * inflated feed_guide child and attach a listener whose interface declares no methods.
 */
package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.NightModeHelper;
import com.evrovan.utils.LottieResources;
import com.evrovan.webview.R;

public class FeedGuideView extends LinearLayout {

    View conentView ;
    LottieAnimationView lottieAnimationView;
    TextView showText;

    /**
     * Only stored; FeedGuideViewListener has no methods, so nothing is ever called on it here.
     */
    FeedGuideViewListener mFeedGuideViewListener;
    public interface FeedGuideViewListener{

    }

    public FeedGuideView(Context context) {
        this(context,null);
    }

    public FeedGuideView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The other constructors chain here (the two-argument one passes 0 as defStyleAttr), so
     * initView runs exactly once per instance.
     */
    public FeedGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views as children, which is what lets
        // the findViewById calls below locate them.
        LayoutInflater.from(context).inflate(R.layout.feed_guide_view, this);
        conentView = this.findViewById(R.id.feed_guide);
        lottieAnimationView  = findViewById(R.id.feed_guide_lottie);
        showText  = findViewById(R.id.feed_guide_text);
        //动画资源
        if(NightModeHelper.isNightModeOn()){
            LottieResources.playAnimationWithImages(lottieAnimationView,
                    LottieResources.listLoadMoreNightJson,
                    LottieResources.listLoadMoreNightImages);
        }else{
            LottieResources.playAnimationWithImages(lottieAnimationView,
                    LottieResources.listLoadMoreJson,
                    LottieResources.listLoadMoreImages);
        }
    }

    public View getConentView() {
        return conentView ;
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public FeedGuideView setFeedGuideViewListener(FeedGuideViewListener mFeedGuideViewListener) {
        this.mFeedGuideViewListener = mFeedGuideViewListener;
        return this;
    }

}
