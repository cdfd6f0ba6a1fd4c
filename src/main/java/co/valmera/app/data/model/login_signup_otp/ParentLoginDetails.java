/*
 * Holds a parent's id and children as read from JSON; a missing key leaves 0 or null, and
 * getChildren returns the held list itself, not a copy.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.StudentBaseModel;

import java.util.ArrayList;

/**
 * {"parentId": 1, "children": [{"studentId": 1, ...}]}
 */
public class ParentLoginDetails {

    private int parentId;
    private ArrayList<StudentBaseModel> children;

    public int getParentId() {
        return parentId;
    }

    public ArrayList<StudentBaseModel> getChildren() {
        return children;
    }
}
