package co.valmera.app.data.model.base;

import co.valmera.app.ui.base.Selectable;

/**
 * An enquiry filter option: {"id": 1, "name": "..."}.
 */
public class NameId implements Selectable {

    private int id;
    private String name;
    private transient boolean selected;

    public NameId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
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
        return name;
    }
}
