package model;

/**
 * One idea image: a server item (name, title) or a saved file (name, suffix, path, modified).
 */
public class ImageItem {
    /**
     * Fields a kind does not use keep Java defaults: null, or 0 for modified.
     */
    public String name;
    public String title;
    public String path;
    public String suffix;
    public long modified;
}
