/*
 * Holds the join target of a trial class as read from JSON; each getter returns null when its key
 * is missing.
 */
package co.valmera.app.data.model.antmedia;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * What joining a trial class opens: {"courseId": "...", "deeplink": {...}}, either may be absent.
 */
public class TrialClassDeeplinkDataModel {

    private String courseId;
    private DeeplinkModel deeplink;

    public String getCourseId() {
        return courseId;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
