/*
 * Reads the org's login settings into boxed values, reached through getData() and then its
 * getters. Each flag is an Integer, so a key the server leaves out reads null rather than 0.
 * countryCode stays the text sent, such as "IN".
 */
package co.valmera.app.data.model.splash;

/**
 * The org's login settings: {"data": {"isEmailRequired": 1, "isParentLoginAvailable": 0,
 * "isRetryViaCallEnabled": 0, "isMobileVerificationRequired": 1, "countryCode": "IN",
 * "saveUserInfoType": 1, "isSecondaryVisible": 0}}.
 */
public class OrgSettingsResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null means absent, not off; unboxing a null into an int throws, so callers check for
         * null before comparing, for example against 1.
         */
        private Integer isEmailRequired;
        private Integer isParentLoginAvailable;
        private Integer isRetryViaCallEnabled;
        private Integer isMobileVerificationRequired;
        private String countryCode;
        private Integer saveUserInfoType;
        private Integer isSecondaryVisible;

        public Integer getIsEmailRequired() {
            return isEmailRequired;
        }

        public Integer getIsParentLoginAvailable() {
            return isParentLoginAvailable;
        }

        public Integer getIsRetryViaCallEnabled() {
            return isRetryViaCallEnabled;
        }

        public Integer getIsMobileVerificationRequired() {
            return isMobileVerificationRequired;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public Integer getSaveUserInfoType() {
            return saveUserInfoType;
        }

        public Integer getIsSecondaryVisible() {
            return isSecondaryVisible;
        }
    }
}
