package com.evrovan.base.view.dlg.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectListBottomDialogTest {

    private final List<String> calls = new ArrayList<>();

    private SelectListBottomDialog show(Activity activity) {
        List<DialogListClickItem> items = new ArrayList<>();
        items.add(new DialogListClickItem(7, "关闭卡片"));
        return SelectListBottomDialog.showMenuDialog(activity, items, new SelectListBottomDialog.MenuClickListener() {
            @Override
            public void onItemSelected(int id) {
                calls.add("item:" + id);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        });
    }

    @Test
    public void itemReportsItsIdAndCancelRowCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectListBottomDialog dialog = show(activity);
        ViewGroup rows = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup list = (ViewGroup) rows.getChildAt(0);
        // item row, divider, gap, cancel row
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        dialog = show(activity);
        list = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[item:7, dismiss, cancel, dismiss]", calls.toString());
    }

    @Test
    public void finishingPageShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        assertNull(show(activity));
    }
}
