/*
 * Converts manifest permission strings into PermissionName values through
 * PermissionName.fromManifestPermission, one per input in input order. The array form only copies
 * the list form.
 */
package co.valmera.app.utils;

import java.util.ArrayList;
import java.util.List;

import permissions.PermissionName;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static PermissionName[] getPermissionEnums(String... permissions) {
        return getPermissionEnumsList(permissions).toArray(new PermissionName[0]);
    }

    public static List<PermissionName> getPermissionEnumsList(String... permissions) {
        List<PermissionName> names = new ArrayList<>();
        for (String permission : permissions) names.add(PermissionName.fromManifestPermission(permission));
        return names;
    }
}
