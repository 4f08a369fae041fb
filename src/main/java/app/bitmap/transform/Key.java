package app.bitmap.transform;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Identifies a resource by the bytes it writes into a digest.
 */
public interface Key {
    /**
     * Writes the bytes that identify this key into the given digest.
     *
     * @param messageDigest The digest to update with the identifier bytes.
     */
    void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
