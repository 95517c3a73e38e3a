/*
 * Keeps the OAID, VAID and AAID device identifiers in memory and in the settings preferences, on
 * API 28 and later only; below that each getter returns an empty string and init and fetch do
 * nothing. IdentifierFetcher calls the setters once the identifier SDK answers, and
 * fetchIdentifiersIfMissing starts that request when no OAID is known. The fetchOnEmpty flag
 * decides whether an empty in-memory value falls back to the stored one.
 */
package com.evrovan.app.a;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.utils.DebugLog;

public class IdentifierCache {

  /**
   * Cleared by IdentifierFetcher when the SDK reports no support, so the getters then return the
   * empty in-memory value instead of the stored one.
   */
  private static boolean fetchOnEmpty = true;

  public static boolean isAndroidPOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
  }

  public static void initIdentifierSdk(Context context) {
    if (isAndroidPOrLater()) {
      try {
        // Any error from the library entry point is printed and ignored.
        JLibrary.InitEntry(context);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  public static void fetchIdentifiersIfMissing() {
    if (isAndroidPOrLater()) {
      try {
        // getOaid falls back to preferences, so an OAID stored on an earlier run prevents a new
        // request while fetchOnEmpty is true.
        if (TextUtils.isEmpty(getOaid())) {
          fetchIdentifiers(SogouApplication.getInstance());
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  private static void fetchIdentifiers(Context context) {
    try {
      IdentifierFetcher fetcher = new IdentifierFetcher(new IdentifierFetcher.IdentifierCallback() {

        @Override
        public void onIdsReceived(@NonNull String ids) {
          // Only logs; the identifiers themselves reach this class through the setters
          // IdentifierFetcher calls.
          if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "ids : " + ids);
          }
        }
      });
      fetcher.requestIds(context);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static void setFetchOnEmpty(boolean fetch) {
    fetchOnEmpty = fetch;
  }

  /**
   * An empty value clears memory but keeps the stored copy, so getOaid then returns the stored one
   * while fetchOnEmpty is true.
   */
  private static String oaid = "";
  public static void setOaid(String oaid) {
    IdentifierCache.oaid = oaid;
    if (!TextUtils.isEmpty(oaid)) {
      PrefManager.getSettingPref().setOaid(oaid);
    }
  }

  public static String getOaid() {
    if (!isAndroidPOrLater()) {
      return "";
    }
    // NOTE: use PrefManager cache
    if (fetchOnEmpty && TextUtils.isEmpty(oaid)) {
      return PrefManager.getSettingPref().getOaid();
    }
    return oaid;
  }

  private static String vaid = "";
  public static void setVaid(String vaid) {
    IdentifierCache.vaid = vaid;
    if (!TextUtils.isEmpty(vaid)) {
      PrefManager.getSettingPref().setVaid(vaid);
    }
  }

  public static String getVaid() {
    if (!isAndroidPOrLater()) {
      return "";
    }
    // NOTE: use PrefManager cache
    if (fetchOnEmpty && TextUtils.isEmpty(vaid)) {
      return PrefManager.getSettingPref().getVaid();
    }
    return vaid;
  }

  private static String aaid = "";
  public static void setAaid(String aaid) {
    IdentifierCache.aaid = aaid;
    if (!TextUtils.isEmpty(aaid)) {
      PrefManager.getSettingPref().setAaid(aaid);
    }
  }

  public static String getAaid() {
    if (!isAndroidPOrLater()) {
      return "";
    }
    // NOTE: use PrefManager cache
    if (fetchOnEmpty && TextUtils.isEmpty(aaid)) {
      return PrefManager.getSettingPref().getAaid();
    }
    return aaid;
  }
}
