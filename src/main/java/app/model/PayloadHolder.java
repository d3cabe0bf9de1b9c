/*
 * Final class with no members; only the implicit constructor exists.
 */
package app.model;

public final class PayloadHolder {
}
