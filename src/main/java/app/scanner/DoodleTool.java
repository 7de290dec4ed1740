package app.scanner;

/**
 * <p>
 * 涂鸦工具
 * </p>
 */
public enum DoodleTool {

    /**
     * Means no editing tool is active.
     */
    NONE,

    GRAFFITI,

    MOSAIC,

    TEXT,

    CROP
}
