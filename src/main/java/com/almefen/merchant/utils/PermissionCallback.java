/*
 * Single-method callback carrying one boolean outcome, named isOk.
 */
package com.almefen.merchant.utils;

public interface PermissionCallback {
    void OnPermissionCallback(boolean isOk);
}
