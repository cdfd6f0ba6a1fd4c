/*
 * Wraps the users/me answer in two levels; read it as getData().getResponseData(), checking each
 * step for null because either key may be missing.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * Answer of the user details call: {"data": {"responseData": AllUserData}}.
 */
public class UserDetailsResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private AllUserData responseData;

        public AllUserData getResponseData() {
            return responseData;
        }
    }
}
