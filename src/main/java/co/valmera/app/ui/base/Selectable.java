/*
 * A contract for list items that keep their own selection flag and display name.
 */
package co.valmera.app.ui.base;

/**
 * A list item that can be selected, with the name it reports when chosen.
 */
public interface Selectable {

    boolean isSelected();

    void setIsSelected(boolean selected);

    String getItemName();
}
