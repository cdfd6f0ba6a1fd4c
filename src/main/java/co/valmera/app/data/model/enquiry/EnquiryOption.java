/*
 * Gives every enquiry filter option a final name and a mutable selected flag, both exposed through
 * the Selectable interface.
 */
package co.valmera.app.data.model.enquiry;

import co.valmera.app.ui.base.Selectable;

/**
 * A named option of the enquiry filter that can be selected.
 */
public abstract class EnquiryOption implements Selectable {

    private final String name;
    /**
     * transient, so Java serialization and Gson's default settings leave it out; it starts as
     * false on each new object.
     */
    private transient boolean selected;

    protected EnquiryOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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
        // Returns the same name as getName, for use through Selectable.
        return name;
    }
}
