/*
 * Holds one row of the permission dialog. All fields are final and set only in the constructor, so
 * a row never changes after it is created.
 */
package co.valmera.app.data.model.base;

import permissions.PermissionName;

/**
 * One row of the permission dialog: the permission, its title, its explanation and its icon.
 */
public class Permissions {

    private final PermissionName permissionName;
    private final String title;
    private final String text;
    /**
     * An Android resource id for the icon; it is stored as given and not checked here.
     */
    private final int iconRes;

    public Permissions(PermissionName permissionName, String title, String text, int iconRes) {
        this.permissionName = permissionName;
        this.title = title;
        this.text = text;
        this.iconRes = iconRes;
    }

    public PermissionName getPermissionName() {
        return permissionName;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }
}
