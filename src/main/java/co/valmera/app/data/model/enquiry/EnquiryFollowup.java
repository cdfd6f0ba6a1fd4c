/*
 * Adds an int icon value to a named, selectable enquiry option, in the same way EnquiryDate does.
 */
package co.valmera.app.data.model.enquiry;

/**
 * A followup option of the enquiry filter.
 */
public class EnquiryFollowup extends EnquiryOption {

    private final int icon;

    public EnquiryFollowup(String name, int icon) {
        super(name);
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
