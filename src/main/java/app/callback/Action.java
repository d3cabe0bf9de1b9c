/*
 * Callback that takes no arguments and returns nothing, triggered through run.
 */
package app.callback;

public interface Action {
    void run();
}
