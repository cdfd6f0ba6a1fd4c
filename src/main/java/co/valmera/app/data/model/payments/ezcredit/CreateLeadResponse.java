/*
 * Reads the lead link; the field lead_link keeps the JSON key's spelling, so renaming it stops it
 * being filled.
 */
package co.valmera.app.data.model.payments.ezcredit;

/**
 * {"data": {"lead_link": "..."}}
 */
public class CreateLeadResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String lead_link;

        public String getLead_link() {
            return lead_link;
        }
    }
}
