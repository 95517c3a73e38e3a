/*
 * Starts ShareProcessTextActivity with the content, title and link url as string extras under the
 * share_text_* keys.
 */
package com.evrovan.search.bookmark;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.search.ShareProcessTextActivity;

public class ShareHelper {
    public static void shareText(Activity activity, String content, String title, String linkUrl) {
        Intent intent = new Intent(activity, ShareProcessTextActivity.class);
        intent.putExtra("share_text_content", content);
        intent.putExtra("share_text_title", title);
        intent.putExtra("share_text_linkurl", linkUrl);
        activity.startActivity(intent);
    }
}
