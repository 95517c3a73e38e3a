/*
 * Contract for refreshing a resource cache and reading cached resources by URL.
 */
package com.evrovan.offline.resource;

import java.io.InputStream;

public interface ResourceStore {
    void update();

    String readString(String url);

    InputStream openStream(String url);
}
