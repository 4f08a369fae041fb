/*
 * One category entry: its name plus an imageData object.
 */
package model;

import p2.CategoryInfo;

public class CategoryItem {
    public String name;
    public CategoryInfo imageData;
}
