package com.evrovan.app.stats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchUrlHelperTest {

    @Test
    public void partnerPidAndDeviceIdsAreRemovedOtherParamsKept() {
        String url = "https://wap.example.com/web/searchList.jsp?keyword=abc&pid=sogou-clse-9d06-0011&uID=m1&mid=m1&xid=x1&w=1580#top";
        assertEquals("https://wap.example.com/web/searchList.jsp?keyword=abc&w=1580#top", SearchUrlHelper.fixClseUrl(url));
    }

    @Test
    public void otherUrlsAreUnchanged() {
        String url = "https://m.example.com/page?pid=other&mid=1";
        assertEquals(url, SearchUrlHelper.fixClseUrl(url));
        assertEquals("", SearchUrlHelper.fixClseUrl(""));
    }
}
