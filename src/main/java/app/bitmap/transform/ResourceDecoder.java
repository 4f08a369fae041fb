package app.bitmap.transform;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

/**
 * Decodes source data of one type into a resource of another type.
 *
 * @param <T> The data type of the source.
 * @param <Z> The type of the decoded resource.
 */
public interface ResourceDecoder<T, Z> {
    /**
     * @param source The source data.
     * @param width  The requested output width in pixels.
     * @param height The requested output height in pixels.
     */
    public Resource<Z> decode(T source, int width, int height) throws IOException;

    /**
     * Identifies this decoder, as getId does for a Transformation. The interface fixes no format
     * for it.
     */
    String getId();
}
