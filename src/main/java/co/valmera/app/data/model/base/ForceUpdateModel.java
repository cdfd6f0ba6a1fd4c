/*
 * Holds the update prompt the server sends: whether to update and how, along with the text to
 * show.
 */
package co.valmera.app.data.model.base;

/**
 * {"forceUpdate": {"toUpdate": 1, "enableInAppUpdate": false, "forceUpdate": true,
 * "versionName": "...", "title": "...", "message": "..."}}
 */
public class ForceUpdateModel {

    private ForceUpdate forceUpdate;

    public ForceUpdate getForceUpdate() {
        return forceUpdate;
    }

    public static class ForceUpdate {
        /**
         * The int and the booleans are primitives, so missing keys read as 0 and false, which a
         * caller cannot tell apart from values the server actually sent.
         */
        private int toUpdate;
        private boolean enableInAppUpdate;
        private boolean forceUpdate;
        private String versionName;
        /**
         * The text fields are null when their keys are absent.
         */
        private String title;
        private String message;

        public int getToUpdate() {
            return toUpdate;
        }

        public boolean isEnableInAppUpdate() {
            return enableInAppUpdate;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
