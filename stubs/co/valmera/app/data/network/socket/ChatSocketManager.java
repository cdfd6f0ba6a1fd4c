// Stand-in for the chat server's socket client, which can't be had here (there is no chat server).
// It keeps the app's one chat connection as the real client would: connect with the session's
// access token, events sent while not connected wait and go out on connect, events the server
// pushes (receive) reach the app's socket-event bus. Connections and sent events are recorded for
// tests to read.
package co.valmera.app.data.network.socket;

import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

public class ChatSocketManager {

    private final RxBus socketEventBus;

    private ChatConnection connection;

    /** Every connection opened, in order. */
    public final List<ChatConnection> connections = new ArrayList<>();

    /** Events sent while no connection was open. */
    public final List<GlobalSocketEvent> pendingEvents = new ArrayList<>();

    public ChatSocketManager(RxBus socketEventBus) {
        this.socketEventBus = socketEventBus;
    }

    /** Opens a connection for the token (websocket or polling transport), unless one is open for it. */
    public synchronized void connect(String accessToken, Boolean webSocketEnabled) {
        if (accessToken == null || accessToken.isEmpty()) {
            return;
        }
        if (connection != null && connection.isOpen() && accessToken.equals(connection.accessToken)) {
            return;
        }
        if (connection != null) {
            connection.close();
        }
        connection = new ChatConnection(accessToken, Boolean.TRUE.equals(webSocketEnabled) ? "websocket" : "polling");
        connections.add(connection);
        connection.sentEvents.addAll(pendingEvents);
        pendingEvents.clear();
    }

    public synchronized void sendEvent(GlobalSocketEvent event) {
        if (connection != null && connection.isOpen()) {
            connection.sentEvents.add(event);
        } else {
            pendingEvents.add(event);
        }
    }

    /** The open connection, or null. */
    public synchronized ChatConnection getConnection() {
        return connection != null && connection.isOpen() ? connection : null;
    }

    /** An event the chat server pushes on the open connection. */
    public void receive(GlobalSocketEvent event) {
        if (getConnection() != null) {
            socketEventBus.send(event);
        }
    }
}
