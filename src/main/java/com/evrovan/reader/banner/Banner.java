package com.evrovan.reader.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping, auto playing banner. The layout of getLayoutResId() holds a ViewPager and a
 * LinearLayout for the indicators. With count items the pager has count + 2 pages: page 0 is a
 * copy of the last item and page count + 1 a copy of the first, so paging past either end jumps
 * to the real page without a visible seam. Subclasses build the page and indicator views.
 */
public abstract class Banner extends FrameLayout {

    private static final long AUTO_PLAY_DELAY = 4000;

    /**
     * Number of real items.
     */
    protected int count;
    private int currentItem = 1;
    private List<?> bannerItems = new ArrayList<Object>();
    private final List<View> bannerViews = new ArrayList<View>();
    private final List<ImageView> indicatorViews = new ArrayList<ImageView>();
    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private BannerSelectListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoPlaying;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && autoPlaying) {
                viewPager.setCurrentItem(currentItem % (count + 1) + 1);
                handler.postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View root = LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        viewPager = findFirst(root, ViewPager.class);
        indicatorContainer = findFirst(root, LinearLayout.class);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                int real = toRealPosition(position);
                for (int i = 0; i < indicatorViews.size(); i++) {
                    indicatorViews.get(i).setSelected(i == real);
                }
                if (bannerListener != null && position > 0 && position <= count) {
                    bannerListener.onBannerSelected(position);
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                    if (currentItem == 0) {
                        viewPager.setCurrentItem(count, false);
                    } else if (currentItem == count + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected abstract int getLayoutResId();

    /**
     * The view of pager page position (0 to count + 1) for the given items.
     */
    protected abstract View createBannerItemView(List<?> itemList, int position);

    protected abstract ImageView createIndicatorView(int position);

    public void setBannerAnimation(BannerAnimations animation) {
        viewPager.setPageTransformer(true, animation.getTransformer());
    }

    public void setOnBannerListener(BannerSelectListener listener) {
        this.bannerListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * The pager's page views, wrap-around copies included (index = pager position).
     */
    public List<View> getBannerViews() {
        return bannerViews;
    }

    public Banner setBannerItems(List<?> items) {
        bannerItems = items == null ? new ArrayList<Object>() : items;
        count = bannerItems.size();
        return this;
    }

    /**
     * Builds the pages and indicators for the items set and starts auto play.
     */
    public void start() {
        stopAutoPlay();
        bannerViews.clear();
        indicatorViews.clear();
        indicatorContainer.removeAllViews();
        if (count == 0) {
            viewPager.setAdapter(null);
            return;
        }
        int pages = count > 1 ? count + 2 : 1;
        for (int i = 0; i < pages; i++) {
            bannerViews.add(createBannerItemView(bannerItems, count > 1 ? i : 1));
        }
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView indicator = createIndicatorView(i);
                indicatorViews.add(indicator);
                indicatorContainer.addView(indicator);
            }
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        currentItem = count > 1 ? 1 : 0;
        // Moving to page 1 reports the first item through onPageSelected; a single page is
        // already selected, so it is reported here.
        viewPager.setCurrentItem(currentItem, false);
        if (count == 1 && bannerListener != null) {
            bannerListener.onBannerSelected(currentItem);
        }
        startAutoPlay();
    }

    public void startAutoPlay() {
        if (count > 1) {
            autoPlaying = true;
            handler.removeCallbacks(autoPlayTask);
            handler.postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
        }
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(autoPlayTask);
    }

    public void releaseBanner() {
        stopAutoPlay();
        handler.removeCallbacksAndMessages(null);
    }

    private int toRealPosition(int position) {
        if (count <= 1) {
            return 0;
        }
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = bannerViews.get(position);
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
