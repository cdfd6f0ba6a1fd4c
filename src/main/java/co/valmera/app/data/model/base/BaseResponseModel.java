/*
 * Holds the message of a plain success response, or null when it is absent.
 */
package co.valmera.app.data.model.base;

/**
 * Plain success answer: {"message": "..."}.
 */
public class BaseResponseModel {

    private String message;

    public String getMessage() {
        return message;
    }
}
