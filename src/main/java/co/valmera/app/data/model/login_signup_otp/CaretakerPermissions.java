/*
 * Holds the caretaker chat permission as an int; a missing key reads as 0.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * {"chats": 1}
 */
public class CaretakerPermissions {

    private int chats;

    public int getChats() {
        return chats;
    }
}
