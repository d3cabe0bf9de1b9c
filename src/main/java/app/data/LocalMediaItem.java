/*
 * Empty final class with no fields or methods declared.
 */
package app.data;

public final class LocalMediaItem {
}
