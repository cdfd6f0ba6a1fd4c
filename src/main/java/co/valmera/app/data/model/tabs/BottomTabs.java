/*
 * Names the screen that one bottom tab shows; it is set once, and no setter changes it.
 */
package co.valmera.app.data.model.tabs;

/**
 * A bottom navigation tab and the screen it shows.
 */
public class BottomTabs {

    private String screen;

    public BottomTabs(String screen) {
        this.screen = screen;
    }

    public String getScreen() {
        return screen;
    }
}
