/*
 * Supplies the novel banner's layout, page views and indicator dots to the Banner base class.
 * Pages are laid out with one extra page at each end. Page 0 shows the last item, page count + 1
 * shows the first item, and every other page p shows item p - 1. With three items, pages 0 to 4
 * show items 2, 0, 1, 2, 0. Each indicator dot uses a night-mode image.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.banner.Banner;
import com.evrovan.reader.banner.BannerAnimations;
import com.evrovan.webview.R;

import java.util.List;

public class NovelBanner extends Banner{

    public String tag  = "NovelBanner";

    private Context mContext;

    public NovelBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Every constructor chains to this one, so the novel banner animation is always set.
        this.setBannerAnimation(BannerAnimations.NOVEL_BANNER);
    }

    public NovelBanner(Context context) {
        this(context, null);
    }

    public NovelBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_novel_banner_new;
    }

    @Override
    protected View createBannerItemView(List<?> itemList, int position) {
        // The source passed to every page comes from item 0, so all pages use the layout chosen by
        // the first item's source.
        NovelBannerView bannerItem = new NovelBannerView(mContext , ((NovelInfoDataManager.NovelBannerItem)itemList.get(0)).getFrom());
        // Wrap-around mapping based on the inherited count: the extra end pages repeat the
        // opposite ends of the list.
        if (position == 0)
            bannerItem.drawItemView((NovelInfoDataManager.NovelBannerItem)itemList.get(count - 1),count - 1);
        else if (position == count + 1)
            bannerItem.drawItemView((NovelInfoDataManager.NovelBannerItem)itemList.get(0),0);
        else
            bannerItem.drawItemView((NovelInfoDataManager.NovelBannerItem)itemList.get(position - 1),position - 1);
        return bannerItem;
    }

    @Override
    protected ImageView createIndicatorView(int position) {
        ImageView imageView = new NightImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.bookrack_banner_flip_selector);
        NightViewUtils.setNightMode(imageView,true);
        // Only the first dot starts selected, matching the first real item shown at start.
        if (position == 0){
            imageView.setSelected(true);
        }else {
            imageView.setSelected(false);
        }
        return imageView;
    }

}
