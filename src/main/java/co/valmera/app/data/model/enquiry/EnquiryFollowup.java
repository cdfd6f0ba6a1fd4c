package co.valmera.app.data.model.enquiry;

import co.valmera.app.ui.base.Selectable;

/**
 * A followup option of the enquiry filter.
 */
public class EnquiryFollowup implements Selectable {

    private final String name;
    private final int icon;
    private boolean selected;

    public EnquiryFollowup(String name, int icon) {
        this.name = name;
        this.icon = icon;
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
