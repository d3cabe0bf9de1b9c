/*
 * Single-method interface for anything that can be told to refresh.
 */
package app.device;

public interface Refreshable {
    void refresh();
}
