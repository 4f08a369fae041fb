package app.bitmap.transform;

import java.util.Arrays;
import java.util.Collection;

import com.bumptech.glide.load.engine.Resource;

/**
 * A {@link Transformation} that applies other {@link Transformation}s one after the other.
 */
public class MultiTransformation<T> implements Transformation<T> {
    private String id;
    private final Collection<? extends Transformation<T>> transformations;

    /**
     * @param transformations The transformations to apply, in order; at least one is required.
     */
    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        // An empty list is refused here, so transform always runs at least one step.
        if (transformations.length < 1) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        // Arrays.asList wraps the varargs array without copying it. If a caller passes an array
        // and later changes it, the steps change too.
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        Resource<T> previous = resource;

        for (Transformation<T> transformation : transformations) {
            Resource<T> transformed = transformation.transform(previous, outWidth, outHeight);
            // Recycle intermediate results that are neither the input nor the new output.
            if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }
        return previous;
    }

    @Override
    public String getId() {
        // The id is built lazily and cached, as the children's ids concatenated in order: "a" then
        // "b" gives "ab". Concurrent first calls may each build it, with the same result.
        if (id == null) {
            StringBuilder sb = new StringBuilder();
            for (Transformation<T> transformation : transformations) {
                sb.append(transformation.getId());
            }
            id = sb.toString();
        }
        return id;
    }
}
