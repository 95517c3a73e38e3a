// Stand-in for the MSA mdid SDK, which no registry serves: only the members this app calls.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/** Receives the result of {@link MdidSdkHelper#InitSdk}. */
public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
