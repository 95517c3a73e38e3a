/*
 * Picks a BadgeView's text size, badge size and background shape from an unread count, then sets
 * its text: below 1 gives size-0 text on 7×7, 1–9 gives 12×12, and 10 or more gives 16×12 with
 * shape 2.
 */
package com.evrovan.base.view;

public class BadgeStyler {

    /**
     * 未读消息数样式
     *
     * @param badge    未读消息view
     * @param numCount 未读消息数
     */
    public static void applyStyle(BadgeView badge, int numCount) {
        if (numCount < 1) {
            badge.setTextSize(0)
                    .setBadgeLayoutParams(7, 7)
                    .setBackgroundShape(1);
        } else if (numCount < 10) {
            badge.setTextSize(8)
                    .setBadgeLayoutParams(12, 12)
                    .setBackgroundShape(1);
        } else {
            badge.setTextSize(8)
                    .setBadgeLayoutParams(16, 12)
                    .setBackgroundShape(2);
        }
        badge.setBadgeText(numCount, 99, "99");
    }
}
