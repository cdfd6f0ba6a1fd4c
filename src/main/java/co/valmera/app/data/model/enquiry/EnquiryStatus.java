package co.valmera.app.data.model.enquiry;

import co.valmera.app.ui.base.Selectable;

/**
 * A status option of the enquiry filter, with its colour as "#RRGGBB".
 */
public class EnquiryStatus implements Selectable {

    private final String name;
    private final String colorCode;
    private boolean selected;

    public EnquiryStatus(String name, String colorCode) {
        this.name = name;
        this.colorCode = colorCode;
    }

    public String getName() {
        return name;
    }

    public String getColorCode() {
        return colorCode;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getItemName() {
        return name;
    }
}
