/*
 * An immutable event holding the new code, fixed at construction. Nothing here rejects null.
 */
package events;

/**
 * Sent on the app's event bus when a batch gets a new code.
 */
public class BatchCodeEvent {
    private final String batchCode;

    public BatchCodeEvent(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getBatchCode() {
        return batchCode;
    }
}
