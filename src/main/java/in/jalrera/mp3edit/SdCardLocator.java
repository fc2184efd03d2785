package in.jalrera.mp3edit;

import java.io.File;

/**
 * Finds the removable storage root, which the pickers list beside the primary external storage.
 */
class SdCardLocator {
    /**
     * The first existing folder named in SECONDARY_STORAGE, or "" when the device has none.
     */
    static String getSdCardPath() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            for (String path : secondary.split(":")) {
                if (new File(path).isDirectory()) {
                    return path;
                }
            }
        }
        return "";
    }
}
