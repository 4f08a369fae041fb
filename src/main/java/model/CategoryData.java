/*
 * The list of categories carried in a category response's data.
 */
package model;

import java.util.ArrayList;

public class CategoryData {
    public ArrayList<CategoryItem> items;
}
