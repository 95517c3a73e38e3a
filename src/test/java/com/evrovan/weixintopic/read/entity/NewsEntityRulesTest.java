package com.evrovan.weixintopic.read.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules by which the feed keeps or drops a server item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsEntityRulesTest {

    private static NewsEntity parse(String json) throws Exception {
        return NewsEntity.fromJson(new JSONObject(json));
    }

    @Test
    public void itemsWithoutLinkOrRequiredCountsAreDropped() throws Exception {
        assertNull(parse("{\"title\":\"T\",\"type\":1}"));
        assertNull(parse("{\"title\":\"T\",\"type\":10,\"link\":\"http://127.0.0.1/a\"}"));
        assertNull(parse("{\"title\":\"  \",\"type\":1,\"link\":\"http://127.0.0.1/a\"}"));
        NewsEntity counted = parse("{\"title\":\"T\",\"type\":10,\"link\":\"http://127.0.0.1/a\",\"read_num\":0}");
        assertNotNull(counted);
        assertEquals(-1, counted.commentNum);
    }

    @Test
    public void aStoredItemKeepsItsFollowersAndHotwords() throws Exception {
        String follower = "{\"title\":\"F%d\",\"type\":1,\"link\":\"http://127.0.0.1/f%d\"}";
        NewsEntity item = parse("{\"title\":\"T\",\"type\":45,\"link\":\"http://127.0.0.1/a\",\"followers\":["
                + String.format(follower, 1, 1) + "," + String.format(follower, 2, 2) + "],\"hotword_data\":[{\"hot_word\":\"w\"}]}");
        NewsEntity stored = NewsEntity.fromJson(item.toJson());
        assertNotNull(stored);
        assertEquals(2, stored.followers.size());
        assertEquals("w", stored.hotwords.get(0).getHotword());
    }
}
