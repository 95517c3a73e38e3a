package com.evrovan.activity.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget: its box reads 搜索, and each of its four targets opens
 * SearchWidgetProviderActivity with the screen to go to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchWidgetProviderTest.ProviderWideUpdate.class)
public class SearchWidgetProviderTest {

    /**
     * The provider updates all its widgets at once (updateAppWidget(ComponentName, ..)); the
     * system's widget service hands those views to each widget of the provider, which Robolectric's
     * widget manager leaves out.
     */
    @Implements(AppWidgetManager.class)
    public static class ProviderWideUpdate extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void widgetTargetsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SearchWidgetProvider.class, R.layout.search_widget);
        View widget = widgets.getViewFor(id);
        assertNotNull(widget);
        // The box reads 搜索, in Chinese like the rest of the app.
        assertEquals("搜索", ((TextView) widget.findViewById(R.id.widget1)).getText().toString());

        widget.findViewById(R.id.widget1).performClick();
        Intent suggestion = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchWidgetProviderActivity.class.getName(), suggestion.getComponent().getClassName());
        assertEquals(SearchWidgetProviderActivity.ACTIVITY_SUGGESTION,
                suggestion.getIntExtra(SearchWidgetProviderActivity.KEY_GOTO_ACTIVITY, -1));

        widget.findViewById(R.id.mike).performClick();
        assertEquals(SearchWidgetProviderActivity.ACTIVITY_SPEECH, shadowOf(app).getNextStartedActivity()
                .getIntExtra(SearchWidgetProviderActivity.KEY_GOTO_ACTIVITY, -1));
    }
}
