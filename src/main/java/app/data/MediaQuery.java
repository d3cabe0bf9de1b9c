/*
 * Empty final class; only the implicit public constructor exists.
 */
package app.data;

public final class MediaQuery {
}
