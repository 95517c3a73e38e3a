package com.evrovan.search.suggestion.recommend.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.webview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabSlidingLayoutTest {

    @Test
    public void marksCurrentTabAndFollowsThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        TabSlidingLayout tabs = new TabSlidingLayout(activity);
        final int[] selected = {-1};
        tabs.setOnTabSelectListener(new RecommendTabCallback() {
            @Override
            public void onTabsRefreshed() {
            }

            @Override
            public void onTabSelected(int i) {
                selected[0] = i;
            }

            @Override
            public void onTabRemoved(int currentTab) {
            }
        });
        tabs.setViewPager(pager, new String[]{"a", "b", "c"});

        assertEquals(tabs.mTextSelectColor, title(tabs, 0).getCurrentTextColor());
        assertEquals(tabs.mTextUnselectColor, title(tabs, 1).getCurrentTextColor());
        // Short titles leave room, so every title gets the same positive side padding.
        assertTrue(tabs.getPadding() > 0);
        assertEquals(title(tabs, 1).getPaddingLeft(), title(tabs, 1).getPaddingRight());

        pager.setCurrentItem(2);
        assertEquals(2, selected[0]);
        assertEquals(tabs.mTextSelectColor, title(tabs, 2).getCurrentTextColor());
        assertEquals(tabs.mTextUnselectColor, title(tabs, 0).getCurrentTextColor());
    }

    private static TextView title(TabSlidingLayout tabs, int i) {
        return (TextView) tabs.mTabsContainer.getChildAt(i).findViewById(R.id.tv_tab_title);
    }
}
