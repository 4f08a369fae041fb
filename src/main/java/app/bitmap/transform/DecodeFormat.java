package app.bitmap.transform;

/**
 * Bitmap formats a decoder can be asked to produce.
 */
public enum DecodeFormat {
    @Deprecated
    ALWAYS_ARGB_8888,
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    /**
     * RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, which halves bitmap memory.
     */
    public static final DecodeFormat DEFAULT_FORMAT = PREFER_RGB_565;
}
