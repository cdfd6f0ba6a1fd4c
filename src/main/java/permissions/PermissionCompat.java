/*
 * Checks whether one PermissionName is granted to the context, by passing its manifest string from
 * toString() to ContextCompat.
 */
package permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionCompat {

    private PermissionCompat() {
    }

    public static boolean isGranted(Context context, PermissionName permission) {
        return ContextCompat.checkSelfPermission(context, permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }
}
