package p2;

import java.util.ArrayList;

/**
 * The thumbnail and the step image file names ("NN_...") of one sub-category.
 */
public class SubCategoryDetail {
    public String thumbPath;
    /**
     * Like thumbPath, null until assigned; nothing here initializes either field.
     */
    public ArrayList<String> steps;
}
