package co.valmera.app.data.model.enquiry;

import co.valmera.app.ui.base.Selectable;

/**
 * A date option of the enquiry filter (single choice).
 */
public class EnquiryDate implements Selectable {

    private final String name;
    private final int icon;
    private boolean selected;

    public EnquiryDate(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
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
