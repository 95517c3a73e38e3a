/*
 * ListView that, when VersionUtils.isRecentVersion() is false, adds an empty header view around
 * super.setAdapter and then removes it. Otherwise it behaves like a plain ListView.
 */
package com.evrovan.focus.allfocus;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltevel.common.util.VersionUtils;

public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // on older versions a temporary header view is attached while the adapter is set
        boolean needHack = !VersionUtils.isRecentVersion();
        // The view stays null when no header is needed. It is only removed in the same guarded
        // branch.
        View view = null;

        if (needHack) {
            view = new View(getContext());
            addHeaderView(view);
        }

        // With a header present during this call, older ListView wraps the adapter in a
        // HeaderViewListAdapter, which later header and footer additions need.
        super.setAdapter(adapter);

        if (needHack) {
            // The placeholder is removed right away so it never shows, while the wrapped adapter
            // stays in place.
            removeHeaderView(view);
        }
    }

}
