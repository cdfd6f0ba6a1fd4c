/*
 * Gives every API failure one exception type, built by three factory methods that set its kind,
 * status and error body. The constructor is package-private, so other packages must use those
 * factories. Callers branch on getKind(), read getErrorCode() and getErrorJsonObject(), and use
 * isTokenExpired() to tell an expired token from any other 401.
 */
package co.valmera.app.data.network.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import retrofit2.Response;

/**
 * Every failure of an API call: HTTP (a non-2xx answer, with its status, the server's message and
 * its error body), NETWORK (the server could not be reached or read) or UNEXPECTED (anything
 * else).
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        HTTP, NETWORK, UNEXPECTED
    }

    /** The error body's "code" that marks an expired access token on a 401. */
    public static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";

    private final Kind kind;
    private final int errorCode;
    private final JsonObject errorJsonObject;

    /**
     * Reads the error body once, since an OkHttp body can be read only once, and keeps it only if
     * it is a JSON object; an array or plain text leaves an empty object. For example, 401
     * {"message":"Token expired","code":"TOKEN_EXPIRED"} gives kind HTTP, status 401 and message
     * "Token expired".
     */
    public static RetrofitException httpError(Response<?> response) {
        JsonObject body = new JsonObject();
        try {
            if (response.errorBody() != null) {
                JsonElement element = JsonParser.parseString(response.errorBody().string());
                if (element.isJsonObject()) {
                    body = element.getAsJsonObject();
                }
            }
        } catch (Exception ignored) {
            // a body that is not JSON leaves the message null
        }
        // Only a primitive message is taken, so {"message": {...}} also yields null.
        String message = body.has("message") && body.get("message").isJsonPrimitive()
                ? body.get("message").getAsString() : null;
        return new RetrofitException(message, Kind.HTTP, response.code(), body, null);
    }

    /**
     * No answer arrived, so the status is -1 and the body is empty; the IOException is kept as the
     * cause.
     */
    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), Kind.NETWORK, -1, new JsonObject(), exception);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), Kind.UNEXPECTED, -1, new JsonObject(), exception);
    }

    RetrofitException(String message, Kind kind, int errorCode, JsonObject errorJsonObject, Throwable cause) {
        super(message, cause);
        this.kind = kind;
        this.errorCode = errorCode;
        this.errorJsonObject = errorJsonObject;
    }

    public Kind getKind() {
        return kind;
    }

    /** The HTTP status, or -1 when there was no answer. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The server's "message" for an HTTP error; otherwise the cause's message. */
    public String getErrorMessage() {
        return getMessage();
    }

    /** The HTTP error body as JSON; an empty object when there was none. */
    public JsonObject getErrorJsonObject() {
        return errorJsonObject;
    }

    /**
     * True only when kind is HTTP, the status is 401 and the code is TOKEN_EXPIRED, all together;
     * a 401 without the code, or a 403 with it, gives false.
     */
    public boolean isTokenExpired() {
        return kind == Kind.HTTP && errorCode == 401 && errorJsonObject.has("code")
                && TOKEN_EXPIRED.equals(errorJsonObject.get("code").getAsString());
    }
}
