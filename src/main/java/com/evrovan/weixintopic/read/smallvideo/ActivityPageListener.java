/*
 * Forwards ViewPagerLayoutManager page events to SmallVideoActivity: attaching the first page
 * starts playback of position 0, and detach events are ignored. The boolean from
 * onScrollStateChanged goes back to the layout manager, which then takes the settled page as
 * current.
 */
package com.evrovan.weixintopic.read.smallvideo;

public class ActivityPageListener implements PageChangeListener {
    SmallVideoActivity activity;

    public ActivityPageListener(SmallVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageAttached() {
        activity.playVideo(0);
    }

    @Override
    public void onPageDetached(boolean isNext, int lastPosition) {

    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        activity.onPageSelected(position, isBottom);
    }
    @Override
    public void onPageScroll(int position) {
        activity.onPageScroll(position);
    }
    @Override
    public boolean onScrollStateChanged(int newState) {
        return activity.onScrollStateChanged(newState);
    }

    @Override
    public void onScrollSettled() {
        activity.onScrollStateChanged();
    }
}
