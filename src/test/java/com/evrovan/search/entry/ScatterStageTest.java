package com.evrovan.search.entry;

import static org.junit.Assert.assertEquals;

import com.evrovan.weixintopic.channel.ChannelEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScatterStageTest {

    @Test
    public void feedStartsOnTheHomeChannel() {
        ArrayList<ChannelEntity> channels = new ArrayList<>(Arrays.asList(
                new ChannelEntity(2, -1), new ChannelEntity(1, -1), new ChannelEntity(3, -1)));
        assertEquals(1, ScatterStage.pickStartIndex(channels));
        assertEquals(3, ScatterStage.countChannels(channels));
        assertEquals(2, ScatterStage.countOtherChannels(channels));
    }

    @Test
    public void noHomeChannelOrNoListStartsAtZero() {
        assertEquals(0, ScatterStage.pickStartIndex(new ArrayList<>(Arrays.asList(new ChannelEntity(5, -1)))));
        assertEquals(0, ScatterStage.pickStartIndex(null));
        assertEquals(0, ScatterStage.countChannels(null));
    }
}
