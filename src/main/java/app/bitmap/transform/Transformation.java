package app.bitmap.transform;

import com.bumptech.glide.load.engine.Resource;

/**
 * Transforms loaded resources.
 *
 * @param <T> The type of the resource to be transformed.
 */
public interface Transformation<T> {

    /**
     * @param resource  The resource to transform.
     * @param outWidth  The target width.
     * @param outHeight The target height.
     * @return The transformed resource.
     */
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);

    /**
     * Returns an identifier for this transformation.
     */
    String getId();
}
