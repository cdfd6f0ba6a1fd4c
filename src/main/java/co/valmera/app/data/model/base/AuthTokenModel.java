/*
 * Holds the refreshed token and its expiry, as read from a token refresh response.
 */
package co.valmera.app.data.model.base;

/**
 * Token refresh answer: {"authToken": {"token": "...", "tokenExpiryTime": epoch ms}}.
 */
public class AuthTokenModel {

    public AuthToken authToken;

    public AuthToken getAuthToken() {
        return authToken;
    }

    public static class AuthToken {
        public String token;
        /**
         * Primitive, so a missing key reads as 0 rather than null.
         */
        public long tokenExpiryTime;

        public String getToken() {
            return token;
        }

        public long getTokenExpiryTime() {
            return tokenExpiryTime;
        }
    }
}
