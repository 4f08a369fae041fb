/*
 * Holds the list of sub-categories for one category and has no behaviour.
 */
package p2;

import java.util.ArrayList;

public class CategoryInfo {
    public ArrayList<SubCategoryInfo> subCategories;
}
