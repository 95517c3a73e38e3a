package com.evrovan.activity.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evrovan.activity.src.startpage.StartPageItem;
import com.evrovan.app.AlarmReceiver;
import com.evrovan.app.SogouApplication;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.udp.push.PushService;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher's other jobs: start page, widget hand-over, pinned widget, the app's service. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void startPageCountsDownAndItsSkipOpensHome() throws Exception {
        // The launcher sets the app up (Fresco included) before it opens the start page.
        SogouApplication.initAfterHavePermissionIfNecessary();
        StartPageItem item = new StartPageItem();
        item.iconUrl = "http://127.0.0.1/start.png";
        // The start page shows only an image already in Fresco's disk cache.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(item.iconUrl)), null), os -> os.write(1));
        Intent intent = new Intent(app, StartPageActivity.class).putExtra("key_star_tpage", item);
        StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        TextView skip = page.findViewById(R.id.splash_skip);
        // The countdown starts at 3 s and ticks down once a second.
        assertTrue(skip.getText().toString().startsWith("跳过 "));

        // On a screen wider than 480 px both skip controls show, and either opens home.
        for (android.view.View control : new android.view.View[] {skip, page.findViewById(R.id.iv_splash_skip)}) {
            ScreenTestSupport.tap(control);
            assertEquals(EntryActivity.class.getName(),
                    shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void startPageWithoutCachedImageOpensHomeOnce() {
        SogouApplication.initAfterHavePermissionIfNecessary();
        StartPageItem item = new StartPageItem();
        item.iconUrl = "http://127.0.0.1/not-cached.png";
        Intent intent = new Intent(app, StartPageActivity.class).putExtra("key_star_tpage", item);
        StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        assertEquals(EntryActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void widgetActivityHandsOverToTheNamedScreen() {
        Intent intent = new Intent(app, SearchWidgetProviderActivity.class)
                .putExtra(SearchWidgetProviderActivity.KEY_GOTO_ACTIVITY, SearchWidgetProviderActivity.ACTIVITY_SPEECH)
                .putExtra("key.from", 1003);
        SearchWidgetProviderActivity activity = Robolectric.buildActivity(SearchWidgetProviderActivity.class, intent)
                .setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeechActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1003, next.getIntExtra("key.from", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinnedWidgetIsConfirmed() {
        new SearchWidgetPinnedReceiver().onReceive(app, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals("已添加到桌面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceStartSchedulesTheSignInReminder() {
        // The push start reads the push service's settings through its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                Robolectric.buildService(PushService.class).create().get().onBind(new Intent()));
        Intent start = new Intent(app, SogouSearchService.class).setAction(SogouSearchService.ACTION_START_SOGOU_SERVICE);
        Robolectric.buildService(SogouSearchService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean signIn = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            signIn |= AlarmReceiver.ACTION_SIGN_NOTIFICATION.equals(fired.getAction());
        }
        assertTrue(signIn);
    }

    @Test
    public void serviceListensToTheScreenUntilDestroyed() {
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        ServiceController<SogouSearchService> service = Robolectric.buildService(SogouSearchService.class).create();
        assertEquals(1, shadowOf(app).getReceiversForIntent(screenOn).size());
        service.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(screenOn).isEmpty());
    }
}
