/*
 * Maps each of three RTC stack constants to the string that getType returns for it.
 */
package co.valmera.app.ui.antmedia.ui.session.rtc.models;

public enum RtcStackType {
    AGORA("agora"), HMS("hms"), VIDEO_SDK("videoSdk");

    private final String type;

    RtcStackType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
