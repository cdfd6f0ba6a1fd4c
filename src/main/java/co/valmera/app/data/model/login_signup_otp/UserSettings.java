/*
 * Holds three notification channel switches as int codes, 1 for on; a channel absent from the JSON
 * reads 0.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * {"sms": 1, "emails": 1, "notifications": 1}
 */
public class UserSettings {

    private int sms;
    private int emails;
    private int notifications;

    public int getSms() {
        return sms;
    }

    public int getEmails() {
        return emails;
    }

    public int getNotifications() {
        return notifications;
    }
}
