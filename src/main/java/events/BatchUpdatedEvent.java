package events;

/**
 * Sent on the app's event bus when a batch's students changed.
 */
public class BatchUpdatedEvent {
}
