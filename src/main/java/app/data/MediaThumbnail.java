package app.data;

/**
 * Final class with no members; it cannot be subclassed.
 */
public final class MediaThumbnail {
}
