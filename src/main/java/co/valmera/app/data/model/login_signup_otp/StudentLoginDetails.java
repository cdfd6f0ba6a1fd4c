/*
 * Holds a student's id and linked parent accounts; a missing key leaves 0 or null, and getParents
 * returns the held list itself.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.UserBaseModel;

import java.util.ArrayList;

/**
 * {"studentId": 1, "parents": [...]}
 */
public class StudentLoginDetails {

    private int studentId;
    private ArrayList<UserBaseModel> parents;

    public int getStudentId() {
        return studentId;
    }

    public ArrayList<UserBaseModel> getParents() {
        return parents;
    }
}
