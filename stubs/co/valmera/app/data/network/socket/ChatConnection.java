// Stand-in for one connection of the chat server's socket client (see ChatSocketManager): it
// records the token and transport it was opened with and the events sent on it.
package co.valmera.app.data.network.socket;

import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;

import java.util.ArrayList;
import java.util.List;

public class ChatConnection {

    public final String accessToken;
    public final String transport;
    public final List<GlobalSocketEvent> sentEvents = new ArrayList<>();
    private volatile boolean open = true;

    ChatConnection(String accessToken, String transport) {
        this.accessToken = accessToken;
        this.transport = transport;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }
}
