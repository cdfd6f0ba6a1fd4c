/*
 * An immutable event: its one flag is fixed at construction and read through isActive().
 */
package events;

/**
 * Sent on the app's event bus after a students list changed; isActive tells which tab sent it.
 */
public class ActiveStatusEvent {
    private final boolean active;

    public ActiveStatusEvent(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
