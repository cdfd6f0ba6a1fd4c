/*
 * Reads the error body of a trial class join into a message and a nested logout flag.
 */
package co.valmera.app.data.model.antmedia;

/**
 * Error body of a trial class join: {"message": "...", "data": {"logout": true}}.
 */
public class TrialClassDeeplinkErrorResponseModel {

    private String message;
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Boxed, so it is null when data has no logout key, and unboxing it directly would throw.
         */
        private Boolean logout;

        public Boolean getLogout() {
            return logout;
        }
    }
}
