package app.bitmap.transform;

import y2.Resource;

/**
 * A ResourceTransformation over Resource of T that adds no methods of its own.
 */
public interface BitmapResourceTransformation<T> extends ResourceTransformation<Resource<T>> {
}
