/*
 * Holds the tutor part of a login as read from JSON: the id, premium fields, the caretaker flag
 * and permissions, and an upgrade payload. Nothing is parsed here: premiumExpiry stays text, and
 * the int fields keep their raw codes, reading 0 when a key is absent.
 */
package co.valmera.app.data.model.login_signup_otp;

import com.google.gson.JsonObject;

/**
 * {"tutorId", "premiumExpiry", "premiumStatus", "premiumType", "isCaretaker",
 * "caretakerPermissions": {"chats"}, "upgradeToProModel": {...}}
 */
public class TutorLoginDetails {

    private int tutorId;
    private String premiumExpiry;
    private int premiumStatus;
    private String premiumType;
    private int isCaretaker;
    private CaretakerPermissions caretakerPermissions;
    /**
     * Kept as a raw JsonObject, so callers read its keys by hand; null when the key is absent.
     */
    private JsonObject upgradeToProModel;

    public int getTutorId() {
        return tutorId;
    }

    public String getPremiumExpiry() {
        return premiumExpiry;
    }

    public int getPremiumStatus() {
        return premiumStatus;
    }

    public String getPremiumType() {
        return premiumType;
    }

    public int getIsCaretaker() {
        return isCaretaker;
    }

    public CaretakerPermissions getCaretakerPermissions() {
        return caretakerPermissions;
    }

    public JsonObject getUpgradeToProModel() {
        return upgradeToProModel;
    }
}
