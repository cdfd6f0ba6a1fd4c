/*
 * Carries one acceptance prompt: its title, message, button label and two flags. With no setters,
 * only deserialization fills the fields, so an absent flag reads false and an absent text reads
 * null.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * A declaration the user must accept: {"title", "message" (HTML), "buttonText", "isForced",
 * "isAccepted"}.
 */
public class PermissionAcceptance {

    private String title;
    private String message;
    private String buttonText;
    private boolean isForced;
    private boolean isAccepted;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isForced() {
        return isForced;
    }

    public boolean isAccepted() {
        return isAccepted;
    }
}
