/*
 * Holds a deeplink's target screen, up to four string parameters and a tracking string, all read
 * from JSON.
 */
package co.valmera.app.data.model.common.deeplink;

/**
 * {"screen": "...", "paramOne": "...", "paramTwo": "...", "paramThree": "...", "paramFour": "...",
 * "paramTracking": "..."}
 */
public class DeeplinkModel {

    private String screen;
    private String paramOne;
    private String paramTwo;
    private String paramThree;
    private String paramFour;
    /**
     * Any key missing from the JSON leaves its field null.
     */
    private String paramTracking;

    public String getScreen() {
        return screen;
    }

    /**
     * Only screen and paramOne have setters, so they are the only fields that can be rewritten
     * after parsing.
     */
    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getParamOne() {
        return paramOne;
    }

    public void setParamOne(String paramOne) {
        this.paramOne = paramOne;
    }

    public String getParamTwo() {
        return paramTwo;
    }

    public String getParamThree() {
        return paramThree;
    }

    public String getParamFour() {
        return paramFour;
    }

    public String getParamTracking() {
        return paramTracking;
    }
}
