/*
 * An immutable pair of type and action strings that describes one global socket event; both values
 * are fixed when the event is constructed.
 */
package co.valmera.app.data.model.chatV2.events;

/**
 * An event of the global chat socket, e.g. type "chat", action "chatListOpen".
 */
public class GlobalSocketEvent {

    private final String type;
    private final String action;

    public GlobalSocketEvent(String type, String action) {
        this.type = type;
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }
}
