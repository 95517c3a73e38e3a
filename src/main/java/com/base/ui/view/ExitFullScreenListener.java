package com.base.ui.view;

import android.app.Activity;
import android.view.View;

/**
 * A controller of one part of a screen (the read pages' error panel and comment counter): it keeps
 * the screen and the part's container view, and finds the part's views inside the container.
 */
public class ExitFullScreenListener {

    protected final Activity act;
    protected final View container;

    public ExitFullScreenListener(Activity activity, View container) {
        this.act = activity;
        this.container = container;
    }

    /** Shows or hides the part (View.VISIBLE, GONE ...). */
    public void setVisible(int visibility) {
        container.setVisibility(visibility);
    }

    public View findViewById(int id) {
        return container.findViewById(id);
    }
}
