/*
 * Drives a NovelBanner inside a container view, either for the novel center or for the bookrack,
 * as fixed by sourceType at construction. The constructor binds listeners once. Selecting a page
 * starts that page's view scrolling, and page changes send a stat with a 1-based position.
 * refreshBanner reloads the items and shows the container only when there is something to display.
 * The pause and resume calls act only while the container is visible.
 */
package com.evrovan.reader.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.NovelInfoDataManager.NovelBannerItem;
import com.evrovan.reader.banner.BannerSelectListener;
import com.evrovan.reader.bean.ChapterMark;
import com.evrovan.reader.view.NovelBanner;
import com.evrovan.reader.view.NovelBannerView;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class NovelBannerController {

	public NovelBanner banner;

	public View bannerContainer;

	private int sourceType;

	public NovelBannerController(View bannerContainerContainer, NovelBanner novelBanner, int sourceType) {
		this.bannerContainer = bannerContainerContainer;
		this.banner = novelBanner;
		this.sourceType = sourceType;
		bindListeners();
	}

	public void bindListeners() {
		banner.setOnBannerListener(new BannerSelectListener() {
			@Override
			public void onBannerSelected(int position) {
				// Assumes every view in getBannerViews is a NovelBannerView, indexed directly by
				// the selected position.
				NovelBannerView real = (NovelBannerView) banner.getBannerViews().get(position);
				real.startScroll();
			}
		});
		banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (sourceType == NovelBannerItem.FROM_BOOKRACK) {
					// The position is 0-based, so the first page is sent as "1". Each source type
					// reports under its own stat keys, and any other sourceType sends nothing.
					DataSend.sendWithPairs("46", "104", "" + (position + 1));
				}
				if (sourceType == NovelBannerItem.FROM_NOVEL_CENTER) {
					DataSend.sendWithPairs("62", "44", "" + (position + 1));
				}
			}
		});
	}

	public void refreshBanner() {
		if (sourceType == NovelBannerItem.FROM_NOVEL_CENTER) {
			loadNovelCenterBanners();
		} else {
			loadBookrackBanners();
		}
	}

	private void loadNovelCenterBanners() {
		List<NovelBannerItem> bannerItems = NovelInfoDataManager.getInstance().getAccountBanners();
		if (!ListUtils2.isEmpty(bannerItems)) {
			List<NovelBannerItem> useItems = bannerItems;
			// At most 5 items are used. subList is a view over the manager's list, so 7 items
			// become items 0 to 4.
			if (bannerItems.size() > 5) {
				useItems = bannerItems.subList(0, 5);
			}
			banner.setBannerItems(useItems).start();
			bannerContainer.setVisibility(View.VISIBLE);
		} else {
			bannerContainer.setVisibility(View.GONE);
		}
	}

	private void loadBookrackBanners() {
		List<NovelBannerItem> bannerItems = null;
		// A stored special banner replaces the regular banners with a single item of type 100. If
		// the pref is absent, Gson returns null for the null string and the manager's banners are
		// used instead; unparsable JSON falls back the same way.
		String bannerJson = ReaderPrefs.getInstance().getString("spe_banner_data", null);
		ChapterMark chapterMark = BannerJsonUtils.parseBannerJson(bannerJson);
		if (chapterMark != null) {
			bannerItems = new ArrayList<NovelBannerItem>();
			NovelBannerItem speBanner = new NovelBannerItem(100, chapterMark);
			bannerItems.add(speBanner);
		} else {
			bannerItems = NovelInfoDataManager.getInstance().getBanners();
		}
		if (!ListUtils2.isEmpty(bannerItems)) {
			List<NovelBannerItem> useItems = bannerItems;
			// The bookrack shows at most 3 items, so 4 banners become items 0 to 2.
			if (bannerItems.size() > 3) {
				useItems = bannerItems.subList(0, 3);
			}
			banner.setBannerItems(useItems).start();
			bannerContainer.setVisibility(View.VISIBLE);
		} else {
			bannerContainer.setVisibility(View.GONE);
		}
	}

	public void pauseBanner() {
		// Stops auto play only while the container is visible, which matches the check in
		// startAutoPlay.
		if (bannerContainer.getVisibility() == View.VISIBLE) {
			banner.stopAutoPlay();
		}
	}

	public void startAutoPlay() {
		// Auto play resumes only while the container is visible, as pauseBanner stops it.
		if (bannerContainer.getVisibility() == View.VISIBLE) {
			banner.startAutoPlay();
		}
	}

	public void destroyBanner() {
		banner.releaseBanner();
	}

	public void hideBanner() {
		// Hides the container without stopping auto play. After this, pauseBanner does nothing
		// because the container is no longer visible.
		bannerContainer.setVisibility(View.GONE);
	}
	
}
