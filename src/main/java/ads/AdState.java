package ads;

/**
 * Process-wide values the screens share: the route-DB download paths and the server's DB time
 * (set at start-up and by the update check), the mirror choice, and the one-time MobileAds
 * initialisation flag.
 */
public final class AdState {
    /** MobileAds.initialize still has to run; the first screen that runs it clears the flag. */
    public static boolean initPending = true;
    /** Folder the route-DB archive is downloaded into (the app's external files folder). */
    public static String downloadDir;
    /** Path of the downloaded archive, downloadDir + "/new_info.zip". */
    public static String zipPath;
    /** Folder the archive is unzipped into (the app's database folder). */
    public static String dbDir;
    /** Path of the route database, dbDir + "/new_info.db". */
    public static String dbPath;
    /** The server's route-DB time in milliseconds, 0 while unknown. */
    public static long serverFileTime;
    /** Remote-config "download_sourceforge": swaps the main and the alternate download mirror. */
    public static boolean useAltSource;
    /** Transfer routes of the metro station last shown by the menu. */
    public static String currentTransferRoutes;
    /** Paging token of the last metro station request. */

    /** Distance in metres between two points given in degrees. */
    public static float distanceBetween(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        android.location.Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }
}
