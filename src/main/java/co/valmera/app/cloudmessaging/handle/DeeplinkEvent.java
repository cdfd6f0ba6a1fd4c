/*
 * Carries one DeeplinkModel fixed at construction; getDeeplinkModel returns that same reference,
 * so receivers share the sender's model.
 */
package co.valmera.app.cloudmessaging.handle;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * A deeplink that arrived by push, for the screen in front to report to the server.
 */
public class DeeplinkEvent {

    private final DeeplinkModel deeplinkModel;

    public DeeplinkEvent(DeeplinkModel deeplinkModel) {
        this.deeplinkModel = deeplinkModel;
    }

    public DeeplinkModel getDeeplinkModel() {
        return deeplinkModel;
    }
}
