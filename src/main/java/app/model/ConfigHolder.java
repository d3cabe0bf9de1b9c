/*
 * Empty final class with no fields, methods or constructors declared.
 */
package app.model;

public final class ConfigHolder {
}
