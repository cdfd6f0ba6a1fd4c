/*
 * Adds no state or behaviour: an abstract subtype of PermissionResult whose package-private
 * constructor passes its arguments straight through. Every nested result type in PermissionResult
 * extends it.
 */
package co.valmera.app.utils;

import java.util.List;

import permissions.PermissionName;

/**
 * BaseFragment's name for PermissionResult. The subtypes (SmsPermission, GenericPermission...)
 * are PermissionResult's, reached through this name.
 */
public abstract class PermissionModel extends PermissionResult {

    PermissionModel(int requestCode, List<PermissionName> permissions) {
        super(requestCode, permissions);
    }
}
