/*
 * Holds one help video entry as read from JSON; each string is null when its key is missing.
 */
package co.valmera.app.data.model.jwplayer;

/**
 * An org help video: {"type": "add_student", "buttonText": "...", "videoUrl": "..."}.
 */
public class HelpVideoData {

    private String type;
    private String buttonText;
    private String videoUrl;

    public String getType() {
        return type;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
