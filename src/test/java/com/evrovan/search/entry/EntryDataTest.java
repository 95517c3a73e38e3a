package com.evrovan.search.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrovan.search.card.entry.NovelCardEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EntryDataTest {

    @Test
    public void novelCardEntryComesFromTheCardContent() throws Exception {
        EntryData data = new EntryData();
        assertNull(data.getNovelData());

        JSONObject content = new JSONObject("{\"novel_list\":[]}");
        JSONObject card = new JSONObject().put("type", "novel").put("code", "ok").put("content", content);
        data.setNovelCard(card);
        NovelCardEntry entry = data.getNovelData();
        assertEquals("novel", entry.getType());
        assertEquals(content, entry.getContentJson());
        // The raw card also carries the update marks for the novel channel's red dot.
        assertEquals(card, data.getNovelRedDotJson());
    }
}
