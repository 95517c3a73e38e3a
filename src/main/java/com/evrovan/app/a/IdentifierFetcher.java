/*
 * Asks the identifier SDK for OAID, VAID and AAID and receives its answer in OnSupport, which
 * stores the values in IdentifierCache and hands a readable summary to an optional callback.
 * requestIds only times and logs the init call; the identifiers arrive through the listener, which
 * may run after requestIds returns.
 */
package com.evrovan.app.a;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.evrovan.utils.DebugLog;

public class IdentifierFetcher implements IIdentifierListener {

  private IdentifierCallback callback;

  public IdentifierFetcher(IdentifierCallback callback) {
    this.callback = callback;
  }

  public void requestIds(Context context) {
    long currentTime = System.currentTimeMillis();
    // nres is the SDK's init result code, used only for logging.
    int nres = initSdk(context);
    long costTime = System.currentTimeMillis() - currentTime;
    if (DebugLog.debugEnabled) {
      DebugLog.log("Tiger", "cost time : " + costTime + ", nres : " + nres);
    }
  }

  private int initSdk(Context context) {
    return MdidSdkHelper.InitSdk(context, true, this);
  }

  @Override
  public void OnSupport(boolean supported, IdSupplier supplier) {
    // Without a supplier nothing is stored and the callback is not called.
    if (supplier == null) {
      return;
    }

    // If reading the identifiers throws, allId stays empty, yet shutDown and the callback still
    // run.
    String allId = "";
    try {
      String oaid = supplier.getOAID();
      String vaid = supplier.getVAID();
      String aaid = supplier.getAAID();
      // Values are stored only when supported; otherwise the fallback to stored values is turned
      // off.
      if (supported) {
        IdentifierCache.setFetchOnEmpty(true);
        IdentifierCache.setOaid(oaid);
        IdentifierCache.setAaid(aaid);
        IdentifierCache.setVaid(vaid);
      } else {
        IdentifierCache.setFetchOnEmpty(false);
      }

      StringBuilder builder = new StringBuilder();
      builder.append("support: ").append(supported ? "true" : "false").append("\n");
      builder.append("OAID: ").append(oaid).append("\n");
      builder.append("VAID: ").append(vaid).append("\n");
      builder.append("AAID: ").append(aaid).append("\n");
      allId = builder.toString();
    } catch (Throwable e) {
      e.printStackTrace();
    }

    // Released after reading, whether or not reading succeeded.
    supplier.shutDown();

    if (callback != null) {
      callback.onIdsReceived(allId);
    }
  }

  public interface IdentifierCallback {
    void onIdsReceived(@NonNull String ids);
  }
}
