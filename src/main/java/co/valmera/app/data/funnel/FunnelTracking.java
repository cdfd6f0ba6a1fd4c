/*
 * Builds Gson JSON objects for funnel analytics events. Each static method tags the object with
 * its funnel name and copies its arguments under keys of the same names. The class holds no state,
 * so the builders may be called in any order.
 */
package co.valmera.app.data.funnel;

import com.google.gson.JsonObject;

/**
 * Builds the payloads of the home and store funnel events.
 */
public final class FunnelTracking {

    /**
     * Private, so the class is used only through its static builders.
     */
    private FunnelTracking() {
    }

    public static JsonObject getHomeFunnelEventJson(Integer courseId, String funnelStep, String source, String label, String pageNumber) {
        JsonObject json = new JsonObject();
        json.addProperty("funnel", "home");
        // A null Integer or String argument is written as a JSON null under its key, not left out.
        json.addProperty("courseId", courseId);
        json.addProperty("funnelStep", funnelStep);
        json.addProperty("source", source);
        json.addProperty("label", label);
        // pageNumber is a string in this funnel, while the store funnel writes it as a number.
        json.addProperty("pageNumber", pageNumber);
        return json;
    }

    public static JsonObject getStoreFunnelEventJson(Integer pageNumber, Integer tabIndex, Integer batchId, Integer categoryId,
                                                     Integer searchQueryLength, Integer sortTitleCode, String label, String source) {
        JsonObject json = new JsonObject();
        json.addProperty("funnel", "store");
        json.addProperty("pageNumber", pageNumber);
        json.addProperty("tabIndex", tabIndex);
        json.addProperty("batchId", batchId);
        json.addProperty("categoryId", categoryId);
        json.addProperty("searchQueryLength", searchQueryLength);
        json.addProperty("sortTitleCode", sortTitleCode);
        json.addProperty("label", label);
        json.addProperty("source", source);
        return json;
    }
}
