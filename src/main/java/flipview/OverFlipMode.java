package flipview;

/**
 * What a FlipView does when flipped past its first or last page.
 */
public enum OverFlipMode {
    /**
     * The only value, so every FlipView given this type uses it.
     */
    RUBBER_BAND
}
