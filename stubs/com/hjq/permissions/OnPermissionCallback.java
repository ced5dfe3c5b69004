package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' callback (the library is not served).
 */
public interface OnPermissionCallback {
    /** The permissions granted (maybe none) and whether every one asked for is granted. */
    void onGranted(List<String> permissions, boolean all);
}
