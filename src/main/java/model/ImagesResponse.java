/*
 * Image list reply: a status, the total as text, and the image items.
 */
package model;

import java.util.ArrayList;

public class ImagesResponse {
    public int status;
    public String total;
    public ArrayList<ImageItem> items;
}
