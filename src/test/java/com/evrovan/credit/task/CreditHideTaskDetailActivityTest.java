package com.evrovan.credit.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreditHideTaskDetailActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void hiddenTaskDetailShowsItsDailyLimitAndWhereToLook() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SogouApplication.initAfterHavePermissionIfNecessary();

        CreditHideTaskDetailActivity.gotoTaskDetailActivity(app, CreditTaskFactory.createTask("u1", "hidden_task", 0));
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(CreditHideTaskDetailActivity.class, next).setup().get();

        // The task's explanation (the daily limit) is what the description line shows.
        String description = ((TextView) screen.findViewById(R.id.tv_description)).getText().toString();
        assertEquals("每天最多可完成" + CreditTaskManager2.maxTaskCount + "个隐藏任务", description);
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.ll_task_hint_container)).getChildCount());
        // The description and the hints stand below the title bar, each with a size; its back closes the screen.
        View title = screen.findViewById(R.id.title_bar_container);
        for (int id : new int[]{R.id.tv_description, R.id.ll_task_hint_container}) {
            View v = screen.findViewById(id);
            assertTrue(v.isShown() && v.getHeight() > 0 && v.getTop() >= 0);
        }
        assertTrue(title.getHeight() > 0);
        com.evrovan.search.ScreenTestSupport.tap(title.findViewById(R.id.iv_btn_back));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void articleReadingTaskIsAOnceADayTaskOfItsOwnScore() {
        CreditTask task = CreditTaskFactory.createTask("u1", "read_wxarticle", 0);
        assertEquals(10, task.credits);
        assertEquals("用户当日首次进入头条阅读页时，任务完成", task.iconUrl);
        assertNull(task.stages);
    }
}
