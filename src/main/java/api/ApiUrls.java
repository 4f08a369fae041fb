package api;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.tma.origami.app.R;

import app.util.AppUtils;
import model.ImageItem;

/**
 * Every server address the app uses, built on the base URL of the string resource
 * server_base_url.
 */
public class ApiUrls {

    /**
     * Paths are appended with no separator, so this resource has to end with "/".
     */
    private static String getBaseUrl(Context context) {
        return context.getString(R.string.server_base_url);
    }

    /**
     * POST; answered with the update document.
     */
    public static String getUpdateAppUrl(Context context) {
        return getBaseUrl(context) + "update";
    }

    public static RequestParams getUpdateAppParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("package", context.getPackageName());
        // The version code is sent as a decimal string.
        params.put("version_code", String.valueOf(AppUtils.getVersionCode(context)));
        return params;
    }

    /**
     * GET; answered with the categories and their sub-categories.
     */
    public static String getCategoryUrl(Context context) {
        return getBaseUrl(context) + "categories";
    }

    /**
     * POST with buildPageParams; answered with one page of idea images.
     */
    public static String getImagesUrl(Context context) {
        return getBaseUrl(context) + "images";
    }

    public static RequestParams buildPageParams(Context context, String offset, String count) {
        RequestParams params = new RequestParams();
        // Offset and count go out exactly as the caller passes them, with no check.
        params.put("offset", offset);
        params.put("count", count);
        return params;
    }

    /**
     * The saved file when local is true, otherwise the server image of the item at the given size
     * in pixels.
     */
    public static String getImageUrl(Context context, ImageItem item, int size, boolean local) {
        if (local) {
            // A local path is used as it stands, without encoding.
            return "file://" + item.path;
        }
        // The name is encoded as one path segment. For example, name "red fox" at size 540 gives
        // base + "ideas/red%20fox.jpg?size=540".
        return getBaseUrl(context) + "ideas/" + Uri.encode(item.name) + ".jpg?size=" + size;
    }

    public static String buildImageUrl(Context context, String mainCategoryName, String subCategoryName,
                                       String fileName) {
        // Each part is encoded on its own, so a "/" inside a name becomes %2F instead of adding a
        // path level.
        return getBaseUrl(context) + "steps/" + Uri.encode(mainCategoryName) + "/"
                + Uri.encode(subCategoryName) + "/" + Uri.encode(fileName);
    }

    public static String getThumbUrl(Context context, String mainCategoryName, String subCategoryName,
                                     String thumbPath) {
        return getBaseUrl(context) + "steps/" + Uri.encode(mainCategoryName) + "/"
                + Uri.encode(subCategoryName) + "/" + Uri.encode(thumbPath);
    }

    /**
     * POST; receives the user data reports.
     */
    public static String getUserDataUrl(Context context) {
        return getBaseUrl(context) + "userdata";
    }

    /**
     * GET with page and per_page; answered like the images page.
     */
    public static String getFlickrUrl(Context context) {
        return getBaseUrl(context) + "flickr";
    }

    public static String getFlickrPhotoUrl(Context context, ImageItem item) {
        return getBaseUrl(context) + "flickr/" + Uri.encode(item.name) + ".jpg";
    }
}
