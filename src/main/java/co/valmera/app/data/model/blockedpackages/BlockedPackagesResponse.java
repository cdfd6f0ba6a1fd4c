/*
 * Holds two lists of package names read from the blocked-packages response.
 */
package co.valmera.app.data.model.blockedpackages;

import java.util.ArrayList;

/**
 * {"data": {"blockedPackages": [...], "cmsBlockedPackages": [...]}}
 */
public class BlockedPackagesResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Both lists are initialised here, so when the object is built through its implicit no-arg
         * constructor and a key is missing, the getter returns an empty list, not null.
         */
        private ArrayList<String> blockedPackages = new ArrayList<>();
        private ArrayList<String> cmsBlockedPackages = new ArrayList<>();

        public ArrayList<String> getBlockedPackages() {
            return blockedPackages;
        }

        public ArrayList<String> getCmsBlockedPackages() {
            return cmsBlockedPackages;
        }
    }
}
