/*
 * Adds an int icon value to a named, selectable enquiry option; the name and the selection state
 * live in EnquiryOption.
 */
package co.valmera.app.data.model.enquiry;

/**
 * A date option of the enquiry filter (single choice).
 */
public class EnquiryDate extends EnquiryOption {

    private final int icon;

    public EnquiryDate(String name, int icon) {
        super(name);
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
