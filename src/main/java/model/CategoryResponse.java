/*
 * Category reply: a status code, an image string and the category data.
 */
package model;

public class CategoryResponse {
    public int status;
    public String image;
    public CategoryData data;
}
