package model;

/**
 * What to do with an image once it is saved: open the "Set as" chooser (setImageAs) or share it
 * (shareImage); with neither set it is only saved.
 */
public class DownloadRequest {
    public ImageItem item;
    /**
     * Both flags default to false, which means save only.
     */
    public boolean setImageAs;
    public boolean shareImage;
}
