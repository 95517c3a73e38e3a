/*
 * Single-method contract for starting an overlay permission request.
 */
package com.evrovan.search.alertwindow;

public interface PermissionRequest2 {
    public void request();
}
