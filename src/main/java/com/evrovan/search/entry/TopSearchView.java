/*
 * Builds a search header and restyles it for the current skin and night mode. The constructor
 * inflates the base layout and looks up its views. The status-bar row, with the weather view and
 * credit controls, sits in a ViewStub that only initStatusbar inflates, so those getters return
 * null until then. setSkinType does nothing before that inflation; after it, setSkinType colors
 * the credit button, weather view, search bar and logo from the current skin item, or resets them
 * to defaults.
 */
package com.evrovan.search.entry;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.credit.CreditApi;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightRelativeLayout;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.entry.view.EntryMarqueeView;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.topweather.widget.TopWeatherView;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class TopSearchView extends NightRelativeLayout {

    private EntryMarqueeView edit;
    private ImageView entryPhoto;
    private NightImageView ivSearchBar;
    private NightImageView ivLogo;
    private RelativeLayout searchLayout;
    private RecyclingImageView mHeaderLogo;
    private RecyclingImageView doodleImg;
    private LinearLayout doodleParrent;
    /**
     * flHeader and tvSearchTips are set in the constructor outside edit mode; the fields below
     * stay null until initStatusbar inflates the stub.
     */
    @Nullable
    private FrameLayout flHeader;
    @Nullable
    private NightImageView tvSearchTips;

    @Nullable
    private TopWeatherView topWeatherView;
    @Nullable
    private FrameLayout creditButton;
    @Nullable
    private TextView creditBtnImg;
    @Nullable
    private ImageView creditBtnImgHint;
    @Nullable
    private ImageView creditTipButton;
    @Nullable
    private LinearLayout mLlCreditTip;
    @Nullable
    private TextView mTvCreditTip;

    public TopSearchView(Context context) {
        this(context, null);
    }

    public TopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with attachToRoot true, so the layout's children become this view's children
        // and the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(R.layout.view_top_search, this, true);
        // In the layout editor the lookups are skipped, which leaves every view field null.
        if (!isInEditMode()) {
            edit = (EntryMarqueeView) findViewById(R.id.entry_text);
            entryPhoto = (ImageView) findViewById(R.id.iv_entry_photo);
            ivSearchBar = (NightImageView) findViewById(R.id.iv_search_bar);
            ivLogo = (NightImageView) findViewById(R.id.logo_ic);
            searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
            mHeaderLogo = (RecyclingImageView) findViewById(R.id.header_logo1);
            // The header logo starts visible; setSkinType may hide it later.
            mHeaderLogo.setVisibility(View.VISIBLE);
            doodleImg = (RecyclingImageView) findViewById(R.id.doodle_img);
            doodleParrent = (LinearLayout) findViewById(R.id.doodle_parrent);
            flHeader = (FrameLayout) findViewById(R.id.fl_header);
            tvSearchTips = (NightImageView) findViewById(R.id.tv_search_tips);
        }
    }

    public void initStatusbar() {
        // topWeatherView doubles as the inflated flag, so a second call does nothing; a ViewStub
        // can be inflated only once.
        if (topWeatherView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_search_layout_statusbar);
            viewStub.inflate();
            topWeatherView = (TopWeatherView) findViewById(R.id.top_weather);
            creditButton = (FrameLayout) findViewById(R.id.credit_button);
            creditBtnImg = (TextView) findViewById(R.id.credit_button_img);
            creditBtnImgHint = (ImageView) findViewById(R.id.credit_button_img_hint);
            creditTipButton = (ImageView) findViewById(R.id.credit_tip_button);
            mLlCreditTip = (LinearLayout) findViewById(R.id.ll_credit_tip);
            mTvCreditTip = (TextView) findViewById(R.id.tv_credit_tip);

            // Applies the skin right after inflation, passing true when the current skin is not
            // light.
            setSkinType(!SkinUtils.isCurrentSkinLight());
        }
    }

    private boolean isStatusbarInit() {
        return topWeatherView != null;
    }

    public EntryMarqueeView getEdit() {
        return edit;
    }

    public RelativeLayout getSearchLayout() {
        return searchLayout;
    }

    public RecyclingImageView getHeaderLogo() {
        return mHeaderLogo;
    }

    public RecyclingImageView getDoodleImg() {
        return doodleImg;
    }

    public LinearLayout getDoodleParrent() {
        return doodleParrent;
    }

    public FrameLayout getFlHeader() {
        return flHeader;
    }

    public ImageView getEntryPhoto() {
        return entryPhoto;
    }

    public ImageView getSearchBar() {
        return ivSearchBar;
    }

    public NightImageView getIvLogo() {
        return ivLogo;
    }

    @Nullable
    public NightImageView getTvSearchTips() {
        return tvSearchTips;
    }

    @Nullable
    public TopWeatherView getTopWeatherView() {
        return topWeatherView;
    }

    @Nullable
    public FrameLayout getCreditButton() {
        return creditButton;
    }

    @Nullable
    public TextView getCreditTipTextview() {
        return mTvCreditTip;
    }

    @Nullable
    public LinearLayout getCreditTipLayout() {
        return mLlCreditTip;
    }

    @Nullable
    public ImageView getCreditTipButton() {
        return creditTipButton;
    }

    @Nullable
    public TextView getCreditBtnImg() {
        return creditBtnImg;
    }

    @Nullable
    public ImageView getCreditBtnImgHint() {
        return creditBtnImgHint;
    }

    /**
     * Returns early until the credit button exists and the stub is inflated. The isLight flag only
     * chooses the search bar background: the default shape for true, the skin shape for false.
     * Both branches refresh the credit button style first.
     */
    public void setSkinType(boolean isLight) {
        TextView creditView = getCreditBtnImg();
        if (creditView == null || !isStatusbarInit()) {
            return;
        }

        if (isLight) {
            switchCreditBtnImg();

            if (ivSearchBar != null) {
                ivSearchBar.setBackgroundResource(R.drawable.shape_entry_searchbar_default);
            }
        } else {
            switchCreditBtnImg();

            if (ivSearchBar != null) {
                ivSearchBar.setBackgroundResource(R.drawable.shape_entry_searchbar_skin);
            }
        }

        // Skin colors apply only when a skin is active and night mode is off. Otherwise the else
        // branch restores the default text color, weather style 0, a visible header logo and the
        // default logo drawable.
        if (!SkinUtils.hasNoCurrentSkin() && !NightModeHelper.isNightModeOn()) {
            SkinItem1 currentSkinItem = SkinUtils.getCurrentSkinItem();

            try {
                // Skin colors are stored as hex digits without the leading #, so FF8800 becomes
                // #FF8800. A value that Color.parseColor rejects throws and lands in the catch.
                int textColor= Color.parseColor("#" + currentSkinItem.getHomeTop().getTopFontColor());
                getTopWeatherView().showSkinViewStyleByColor(textColor);
                creditView.setTextColor(textColor);


                String signBorderColor = currentSkinItem.getHomeTop().getSignBorderColor();
                // Only a border color of exactly six characters enables the sign style. The sign
                // text color then replaces the font color, and the credit background gets a 0.5dp
                // stroke, which needs that background to be a GradientDrawable.
                if (!TextUtils.isEmpty(signBorderColor) && signBorderColor.length() == 6) {
                    creditView.setTextColor(Color.parseColor("#" + currentSkinItem.getHomeTop().getSignTextColor()));

                    int colorInt = Color.parseColor("#" + signBorderColor);
                    GradientDrawable creditBg = ((GradientDrawable)creditView.getBackground());
                    creditBg.setStroke(DensityUtils.dpToPx(SogouApplication.getInstance(), 0.5f),colorInt);
                }

                // A logoHidden value of 1 hides the header logo; any other value shows it.
                mHeaderLogo.setVisibility(currentSkinItem.getHomeTop().getLogoHidden()==1 ? GONE : VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                getTopWeatherView().showSkinViewStyle(0);
                mHeaderLogo.setVisibility(VISIBLE);
            }

            // The skin's search bar icon replaces the logo background only when the skin cannot
            // use the home effect.
            if (!SkinUtils.canUseHomeEffect(currentSkinItem)) {
                ivLogo.setBackground(SkinUtils.loadSkinDrawable(
                        PrefManager.getSkinPref().getSkinId(),
                        currentSkinItem.getSearchTopBar().getIcon()));
            }
        } else {
            NightViewUtils.applyTextColor(creditView, R.color.weather_txt_color_dark);
            getTopWeatherView().showSkinViewStyle(0);
            mHeaderLogo.setVisibility(VISIBLE);
            ivLogo.setBackgroundResource(R.drawable.searchbox_ic_logo);
        }
    }

    /**
     * Does nothing before initStatusbar; otherwise CreditApi styles the sign entry.
     */
    public void switchCreditBtnImg() {
        TextView creditBtnImg = getCreditBtnImg();
        if(creditBtnImg==null){
            return;
        }

        CreditApi.applySignEntryStyle(creditBtnImg);
    }
}
