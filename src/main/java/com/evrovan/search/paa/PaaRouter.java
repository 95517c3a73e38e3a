/*
 * Static navigation for PaaActivity pages. It opens a page from a search URL or from a BeanKey,
 * and it tracks open pages in a list that pages join and leave through pushActivity and
 * removeActivity. Each new page is told to show a back button when another tracked page exists,
 * and the router can finish the last added page or every tracked page. openSearch starts a search
 * and then finishes all tracked pages.
 */
package com.evrovan.search.paa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.WeakList;
import com.evrovan.search.result.SearchUrlManager;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;

public class PaaRouter {
  /**
   * Source codes stored in the "key.from" extra of a page's intent.
   */
  public @interface From {
    int UNKNOWN = 0;
    int JS_CARD = 1;
    int JS_RESULT = 2;
    int SEARCH_TITLE = 3;
  }

  /**
   * Order of addition is treated as stack order: finishTopActivity takes the last entry.
   */
  private static final WeakList<PaaActivity> activityStack = new WeakList<>();

  public static void openSearch(@NonNull Context context, @NonNull String text) {
    // The search is started before the tracked pages are finished, while the given context can
    // still start activities.
    SogouSearchActivity.gotoSearch(context, text, 329);
    finishAllActivities();
  }

  public static void openPaaWithUrl(@NonNull Context context, @NonNull String url) {
    Intent intent = new Intent(context, PaaActivity.class);
    intent.putExtra("key.from", From.SEARCH_TITLE);
    intent.putExtra("key_search_url",
        SearchUrlManager.getInstance().buildSearchUrl(null, url, 0, 0, context));
    // A back button is requested only when some page is already tracked, meaning this page opens
    // on top of another.
    if (activityStack.size() > 0) {
      intent.putExtra("key_show_back_btn", true);
    } else {
      intent.putExtra("key_show_back_btn", false);
    }
    // NEW_TASK is added for any context that is not a BaseActivity, including plain Activities.
    if (!(context instanceof BaseActivity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
    // The slide-in transition needs an Activity; other contexts start without it.
    if (context instanceof Activity) {
      ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right,
          R.anim.no_move);
    }
  }

  public static void openPaaWithKey(@NonNull Context context, @NonNull BeanKey key,
      @From int from) {
    Intent intent = new Intent(context, PaaActivity.class);
    intent.putExtra("key", key);
    intent.putExtra("key.from", from);
    if (activityStack.size() > 0) {
      intent.putExtra("key_show_back_btn", true);
    } else {
      intent.putExtra("key_show_back_btn", false);
    }
    if (!(context instanceof BaseActivity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
    if (context instanceof Activity) {
      ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right,
          R.anim.no_move);
    }
  }

  public static void pushActivity(@NonNull PaaActivity activity) {
    activityStack.add(activity);
  }

  public static void removeActivity(@NonNull PaaActivity activity) {
    activityStack.remove(activity);
  }

  public static void finishTopActivity() {
    // Takes the most recently added page. If get yields null, nothing is finished.
    PaaActivity lastActivity = activityStack.get(activityStack.size() - 1);
    if (lastActivity != null) {
      lastActivity.finish();
    }
  }

  public static void finishAllActivities() {
    // Finishing does not remove entries; they stay in the list until removeActivity is called for
    // them.
    for (int i = 0; i < activityStack.size(); i++) {
      PaaActivity activity = activityStack.get(i);
      if (activity != null) {
        activity.finish();
      }
    }
  }
}
