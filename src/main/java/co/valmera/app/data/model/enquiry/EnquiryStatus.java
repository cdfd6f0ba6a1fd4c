/*
 * Adds a colour string to a named, selectable enquiry option; the string is stored as given and
 * not parsed here.
 */
package co.valmera.app.data.model.enquiry;

/**
 * A status option of the enquiry filter, with its colour as "#RRGGBB".
 */
public class EnquiryStatus extends EnquiryOption {

    private final String colorCode;

    public EnquiryStatus(String name, String colorCode) {
        super(name);
        this.colorCode = colorCode;
    }

    public String getColorCode() {
        return colorCode;
    }
}
