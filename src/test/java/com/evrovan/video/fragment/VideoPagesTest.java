package com.evrovan.video.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.SogouApplication;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
/** The video pages: the full-screen list of related clips and the entry screen's video tab. */
public class VideoPagesTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videoPageListsTheVideoItWasOpenedWith() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SogouApplication.initAfterHavePermissionIfNecessary();
        TranslateHomeActivity.startAct(app);
        Activity host = Robolectric.buildActivity(TranslateHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        NewsEntity video = new NewsEntity();
        video.title = "clip";
        AutoVideoActivity.start(host, video, new ChannelEntity(1, 0, "video"), 2);
        AutoVideoActivity page = Robolectric.buildActivity(AutoVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        AutoVideoFragment fragment = (AutoVideoFragment) page.getSupportFragmentManager()
                .findFragmentByTag(AutoVideoFragment.class.getName());
        assertNotNull(fragment);
        RecyclerView list = findList(fragment.getView());
        assertTrue(list.getAdapter().getItemCount() >= 1);
    }

    @Test
    public void entryScreensVideoTabShowsTheVideoPage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SogouApplication.initAfterHavePermissionIfNecessary();
        EntryActivity.backToEntry(app, EntryActivity.TAB_VIDEO, -1);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        VideoFragment video = entry.getVideoFragment();
        assertNotNull(video);
        assertTrue(video.isAdded() && video.getView().isShown());
    }
}
