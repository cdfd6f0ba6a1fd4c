/*
 * Carries six campaign values, anId included, set once by the constructor. With no getters or
 * setters, the values are read only through the fields themselves, for example when the object is
 * turned into JSON.
 */
package co.valmera.app.data.model.utm;

/**
 * Campaign parameters read from the install referrer; saved as JSON and posted to "utm".
 */
public class UtmModel {

    private String utmSource;
    private String utmMedium;
    private String utmCampaign;
    private String utmTerm;
    private String utmContent;
    private String anId;

    public UtmModel(String utmSource, String utmMedium, String utmCampaign, String utmTerm, String utmContent, String anId) {
        this.utmSource = utmSource;
        this.utmMedium = utmMedium;
        this.utmCampaign = utmCampaign;
        this.utmTerm = utmTerm;
        this.utmContent = utmContent;
        this.anId = anId;
    }
}
