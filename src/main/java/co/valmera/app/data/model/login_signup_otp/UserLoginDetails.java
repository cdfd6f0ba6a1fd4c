/*
 * Groups the user record, the creation date and the notification settings; the date stays an
 * unparsed string, and an absent key leaves its field null.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * The user part of a login: {"user": {...}, "userCreatedDate": "...", "userSettings": {...}}.
 */
public class UserLoginDetails {

    private UserModel user;
    private String userCreatedDate;
    private UserSettings userSettings;

    public UserModel getUser() {
        return user;
    }

    public String getUserCreatedDate() {
        return userCreatedDate;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }
}
