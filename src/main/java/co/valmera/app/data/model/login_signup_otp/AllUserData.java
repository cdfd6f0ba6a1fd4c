/*
 * Holds the parsed login or session response: the user, the tokens and the fields for each role.
 * Only the fields of the user's role are filled, and the others stay null, so the role ID that is
 * not null shows which role fields carry data.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the server knows of the logged-in user: the user, the session tokens and the role
 * data (guest, student, tutor or parent fields, the others absent). See ApiService for the JSON.
 */
public class AllUserData {

    private UserModel user;
    private String userCreatedDate;
    private UserSettings userSettings;

    private String token;
    private String refreshToken;
    /**
     * Primitive long, so a response without this key reads as 0.
     */
    private long tokenExpiryTime;

    /**
     * SerializedName maps the JSON key guestId onto guestID, and studentId, tutorId and parentId
     * below are mapped the same way. The IDs are boxed, so the ID of an absent role reads as null,
     * not 0.
     */
    @SerializedName("guestId")
    private Integer guestID;

    @SerializedName("studentId")
    private Integer studentID;
    private ArrayList<UserBaseModel> parents;

    @SerializedName("tutorId")
    private Integer tutorID;
    private String premiumExpiry;
    private Integer premiumStatus;
    private String premiumType;
    private Integer isCaretaker;
    private CaretakerPermissions caretakerPermissions;
    /**
     * Kept as a raw Gson JsonObject; its keys are not mapped to fields here.
     */
    private JsonObject upgradeToPro;

    @SerializedName("parentId")
    private Integer parentID;
    private List<StudentBaseModel> children;

    /**
     * Also kept as a raw Gson JsonArray, with no mapping to model types.
     */
    private JsonArray countryList;
    private PermissionAcceptance permissionAcceptance;

    public UserModel getUser() {
        return user;
    }

    public String getUserCreatedDate() {
        return userCreatedDate;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getTokenExpiryTime() {
        return tokenExpiryTime;
    }

    public Integer getGuestID() {
        return guestID;
    }

    public Integer getStudentID() {
        return studentID;
    }

    public ArrayList<UserBaseModel> getParents() {
        // Returns the list itself, so changes a caller makes show through this object.
        return parents;
    }

    public Integer getTutorID() {
        return tutorID;
    }

    public String getPremiumExpiry() {
        return premiumExpiry;
    }

    public Integer getPremiumStatus() {
        return premiumStatus;
    }

    public String getPremiumType() {
        return premiumType;
    }

    /**
     * Named like a boolean test, but it returns the boxed Integer as received, which may be null.
     */
    public Integer isCaretaker() {
        return isCaretaker;
    }

    public CaretakerPermissions getCaretakerPermissions() {
        return caretakerPermissions;
    }

    public JsonObject getUpgradeToPro() {
        return upgradeToPro;
    }

    public Integer getParentID() {
        return parentID;
    }

    public List<StudentBaseModel> getChildren() {
        return children;
    }

    public JsonArray getCountryList() {
        return countryList;
    }

    public PermissionAcceptance getPermissionAcceptance() {
        return permissionAcceptance;
    }
}
