// Stand-in for the XXPermissions library (not served by the registries here): only the members
// that the app calls. See README.
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

public interface OnPermissionCallback {

    /** all is true when every requested permission is held. */
    void onGranted(@NonNull List<String> permissions, boolean all);

    /** never is true when only the system's settings page can grant the permissions. */
    default void onDenied(@NonNull List<String> permissions, boolean never) {
    }
}
