package app.bitmap.transform;

/**
 * A Transformation over Resource of T that adds no methods of its own.
 */
public interface BitmapResourceTransformation<T> extends Transformation<T> {
}
