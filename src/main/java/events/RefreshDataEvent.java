package events;

/**
 * Sent on the app's event bus when screens showing batch data should reload it.
 */
public class RefreshDataEvent {
}
