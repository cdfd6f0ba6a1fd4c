/*
 * Wraps the trial class join payload; getData returns null when the data key is absent.
 */
package co.valmera.app.data.model.antmedia;

/**
 * {"data": TrialClassDeeplinkDataModel}
 */
public class TrialClassJoinResponse {

    private TrialClassDeeplinkDataModel data;

    public TrialClassDeeplinkDataModel getData() {
        return data;
    }
}
