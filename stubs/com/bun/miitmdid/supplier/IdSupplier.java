// Stand-in for the MSA mdid SDK, which no registry serves: only the members this app calls.
package com.bun.miitmdid.supplier;

/** The device's advertising ids as the SDK found them. */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
