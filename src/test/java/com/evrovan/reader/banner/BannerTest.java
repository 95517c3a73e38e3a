package com.evrovan.reader.banner;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerTest {

    /** A banner whose pages show their item's text, as NovelBanner does with its items. */
    static class TextBanner extends Banner {
        TextBanner(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResId() {
            return com.evrovan.webview.R.layout.layout_novel_banner_new;
        }

        @Override
        protected View createBannerItemView(List<?> itemList, int position) {
            TextView view = new TextView(getContext());
            int real = position == 0 ? count - 1 : position == count + 1 ? 0 : position - 1;
            view.setText(String.valueOf(itemList.get(real)));
            return view;
        }

        @Override
        protected ImageView createIndicatorView(int position) {
            return new ImageView(getContext());
        }
    }

    @Test
    public void threeItemsGiveFivePagesWithWrapAroundCopiesAndSelectTheFirstItem() {
        TextBanner banner = new TextBanner(RuntimeEnvironment.getApplication());
        final List<Integer> selected = new ArrayList<Integer>();
        banner.setOnBannerListener(new BannerSelectListener() {
            @Override
            public void onBannerSelected(int position) {
                selected.add(position);
            }
        });

        banner.setBannerItems(Arrays.asList("a", "b", "c")).start();

        List<View> pages = banner.getBannerViews();
        assertEquals(5, pages.size());
        assertEquals("c", ((TextView) pages.get(0)).getText().toString());
        assertEquals("a", ((TextView) pages.get(1)).getText().toString());
        assertEquals("a", ((TextView) pages.get(4)).getText().toString());
        assertEquals(Arrays.asList(1), selected);
        banner.releaseBanner();
    }

    @Test
    public void aSingleItemHasOnePageAndNoIndicator() {
        TextBanner banner = new TextBanner(RuntimeEnvironment.getApplication());

        banner.setBannerItems(Arrays.asList("only")).start();

        assertEquals(1, banner.getBannerViews().size());
        assertEquals("only", ((TextView) banner.getBannerViews().get(0)).getText().toString());
    }
}
