package model;

/**
 * An app offered in the more-apps slots; icon is the full URL of its image.
 */
public class AppItem {
    /**
     * Any field may be null; PageAdapter then shows a blank name or no icon.
     */
    public String packageName;
    public String name;
    public String icon;
}
