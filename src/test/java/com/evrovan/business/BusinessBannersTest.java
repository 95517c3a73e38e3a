package com.evrovan.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovan.base.BaseActivity;
import com.evrovan.reader.BookRackActivity;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Banners from the remote config: kept by group, beans without a needed url dropped, a tap opens the target. */
@RunWith(RobolectricTestRunner.class)
public class BusinessBannersTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void configBannersAreKeptByGroupAndOpenTheirTarget() {
        String json = "[{\"type\":2,\"data\":["
                + "{\"androidPic\":\"http://127.0.0.1:9/a.png\",\"adLabel\":1,\"urlType\":3},"
                + "{\"text\":\"read more\",\"urlType\":1,\"url\":\"\"}]}]";
        BusinessBanners.saveBanners(BusinessBanners.parseGroups(json), json);

        List<BusinessBean> pictures = BusinessBanners.getBeans(2, BusinessBean.Type.PIC);
        assertEquals(1, pictures.size());
        assertTrue(pictures.get(0).isAdLabel());
        assertEquals(0, BusinessBanners.getBeans(2, BusinessBean.Type.TEXT).size());

        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BusinessBanners.openBanner(screen, pictures.get(0));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookRackActivity.class.getName(), opened.getComponent().getClassName());
    }
}
