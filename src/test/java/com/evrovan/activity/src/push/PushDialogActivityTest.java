package com.evrovan.activity.src.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evrovan.activity.src.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The push dialog shows the message and, on OK, runs its action (aid 4 opens the bookrack).
 */
@RunWith(RobolectricTestRunner.class)
public class PushDialogActivityTest {

    @Test
    public void okRunsTheActionAndCloses() throws Exception {
        PushItem item = PushItem.fromJson(new JSONObject(
                "{\"mid\":7,\"type\":3,\"title\":\"Title\",\"content\":\"Body\",\"action\":{\"aid\":4}}"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PushDialogActivity.class);
        intent.putExtra("payloadMessage", item);
        intent.putExtra("pushClickItem", PushSource.fromLocalText("h7"));
        ActivityController<PushDialogActivity> controller = Robolectric.buildActivity(PushDialogActivity.class, intent).setup();
        PushDialogActivity dialog = controller.get();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.tv_center_content)).getText().toString());

        assertTrue(((android.widget.ImageView) dialog.findViewById(R.id.iv_cancel)).getDrawable() != null);

        dialog.findViewById(R.id.ok_btn).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(dialog.isFinishing());
        Intent opened = shadowOf(dialog).getNextStartedActivity();
        assertEquals("com.evrovan.reader.BookRackActivity", opened.getComponent().getClassName());

        // Its close button closes the dialog without running the action.
        PushDialogActivity other = Robolectric.buildActivity(PushDialogActivity.class, intent).setup().get();
        com.evrovan.search.ScreenTestSupport.tap(other.findViewById(R.id.iv_cancel));
        assertTrue(other.isFinishing());
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }
}
