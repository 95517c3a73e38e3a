package com.evrovan.activity.immersionbar;

/** Which system bars {@link ImmersionBar#hideBar(int)} hides. */
public final class ImmersionBarFlags {
    public static final int FLAG_SHOW_BAR = 0;
    public static final int FLAG_HIDE_STATUS_BAR = 1;
    public static final int FLAG_HIDE_NAVIGATION_BAR = 2;
    public static final int FLAG_HIDE_BAR = 3;

    private ImmersionBarFlags() {
    }
}
