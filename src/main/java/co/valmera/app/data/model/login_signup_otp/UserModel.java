/*
 * Holds the user record of a login or user-details answer, filled by field name since it has no
 * setters. Texts, dob included, stay exactly as sent. The int flags carry raw 1/0 codes and read 0
 * when their key is absent. Only exists and signedUp are boxed, so a missing value can be told
 * apart from 0.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * The user part of a login or user-details answer. exists / signedUp are 1 or 0.
 */
public class UserModel {

    private int id;
    private String name;
    private String imageUrl;
    private String email;
    private String mobile;
    private String dob;
    private String bio;
    /**
     * Holds the user type code; compare it with the type values listed on ApiService.
     */
    private int type;
    private int isRenewalPending;
    private int isSubAdmin;
    private int diySubadmin;
    private int batchFullPermission;
    private int courseFullPermission;
    private int freeMaterialEnabled;
    private int isDiySubAdminSettingEnabled;
    private int isDiySubAdminPremiumStatus;
    /**
     * Null when the key is absent, and unboxing that null into an int throws NullPointerException,
     * so test for null first or compare with Integer.valueOf(1).equals(...).
     */
    private Integer exists;
    private Integer signedUp;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDob() {
        return dob;
    }

    public String getBio() {
        return bio;
    }

    public int getType() {
        return type;
    }

    public int getIsRenewalPending() {
        return isRenewalPending;
    }

    public int getIsSubAdmin() {
        return isSubAdmin;
    }

    public int getDiySubadmin() {
        return diySubadmin;
    }

    public int getBatchFullPermission() {
        return batchFullPermission;
    }

    public int getCourseFullPermission() {
        return courseFullPermission;
    }

    public int getFreeMaterialEnabled() {
        return freeMaterialEnabled;
    }

    public int getIsDiySubAdminSettingEnabled() {
        return isDiySubAdminSettingEnabled;
    }

    public int getIsDiySubAdminPremiumStatus() {
        return isDiySubAdminPremiumStatus;
    }

    public Integer getExists() {
        return exists;
    }

    public Integer getSignedUp() {
        return signedUp;
    }
}
