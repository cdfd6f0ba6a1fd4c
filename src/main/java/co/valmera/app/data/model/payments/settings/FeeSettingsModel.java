/*
 * Reads the tax figure, so 18.0 becomes 18.0f; an absent feeSettings gives null and an absent tax
 * gives 0.
 */
package co.valmera.app.data.model.payments.settings;

/**
 * {"feeSettings": {"tax": 18.0}}
 */
public class FeeSettingsModel {

    private FeeSettings feeSettings;

    public FeeSettings getFeeSettings() {
        return feeSettings;
    }

    public static class FeeSettings {
        private float tax;

        public float getTax() {
            return tax;
        }
    }
}
