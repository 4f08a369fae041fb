package app.bitmap.transform;

/**
 * A {@link Transformation}, under the name the resource transformations extend.
 *
 * @param <T> The type of the resource to be transformed.
 */
public interface ResourceTransformation<T> extends Transformation<T> {
}
