/*
 * Final type that holds no data and declares no methods.
 */
package app.data;

public final class MediaMetadata {
}
