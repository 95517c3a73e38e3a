package com.evrovan.search.topweather;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evrovan.webview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TopWeatherUtilsTest {

    @Test
    public void pm25LevelsSwitchAboveEachThreshold() {
        Context context = RuntimeEnvironment.getApplication();
        String[] levels = context.getResources().getStringArray(R.array.pm25_str);
        assertEquals(levels[0], TopWeatherUtils.getPm25Level(context, 50));
        assertEquals(levels[1], TopWeatherUtils.getPm25Level(context, 51));
        assertEquals(levels[2], TopWeatherUtils.getPm25Level(context, 150));
        assertEquals(levels[4], TopWeatherUtils.getPm25Level(context, 300));
        assertEquals(levels[5], TopWeatherUtils.getPm25Level(context, 301));
    }
}
