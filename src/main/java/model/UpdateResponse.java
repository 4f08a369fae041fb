package model;

/**
 * The update document: stored as updateappdata and read by the splash, start and home screens.
 */
public class UpdateResponse {
    public int status;
    public int adViewDisabled;
    public int removeAds;
    public UpdateInfo updateInfo;
    public UpdateAppInfo data;

    /**
     * updateType 2 makes AlertHelper.showUpdateDialog forced; any other value lets the user choose
     * "Later".
     */
    public static class UpdateInfo {
        public int updateType;
        public int versionCode;
        public String details;
    }
}
