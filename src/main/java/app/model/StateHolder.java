package app.model;

/**
 * Empty final type that holds no state and declares nothing.
 */
public final class StateHolder {
}
