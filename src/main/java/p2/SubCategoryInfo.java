package p2;

/**
 * One sub-category; sent as JSON in the SubCategoryClass extra to the steps screen.
 */
public class SubCategoryInfo {
    public String name;
    public SubCategoryDetail detail;
    public int stepCount;

    @Override
    public String toString() {
        // A null detail prints thumbPath and steps as null instead of throwing a
        // NullPointerException.
        return "SubCategoryInfo{name=" + name
                + ", thumbPath=" + (detail != null ? detail.thumbPath : null)
                + ", steps=" + (detail != null ? detail.steps : null)
                + ", stepCount=" + stepCount + "}";
    }
}
