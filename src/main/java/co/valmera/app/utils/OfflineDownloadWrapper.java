/*
 * Passes each File in a list of any element type to DataManager.deleteContent and ignores entries
 * of other types.
 */
package co.valmera.app.utils;

import co.valmera.app.data.DataManager;

import java.io.File;
import java.util.List;

/**
 * Removes downloaded offline content.
 */
public final class OfflineDownloadWrapper {

    private OfflineDownloadWrapper() {
    }

    /**
     * Deletes the given items of DataManager.getContentList() (files of the offline folder).
     */
    public static void deleteContent(DataManager dataManager, List<?> content) {
        // A null list throws, while null entries fail the instanceof test and are skipped.
        for (Object item : content) {
            if (item instanceof File) {
                dataManager.deleteContent((File) item);
            }
        }
    }
}
