/*
 * Unwraps the org details response in two levels, data and then organizationDetails; each getter
 * returns null when its key is missing.
 */
package co.valmera.app.data.model.login_signup_otp;

import com.google.gson.annotations.SerializedName;

/**
 * {"data": {"organizationDetails": {...}}}
 */
public class OrgDetailsResponse {

    /**
     * SerializedName maps the JSON key data onto orgDetailsData.
     */
    @SerializedName("data")
    private OrgDetailsData orgDetailsData;

    public OrgDetailsData getOrgDetailsData() {
        return orgDetailsData;
    }

    public static class OrgDetailsData {
        private OrganizationDetails organizationDetails;

        public OrganizationDetails getOrganizationDetails() {
            return organizationDetails;
        }
    }
}
