/*
 * Single-method callback that receives a number as a String.
 */
package app.callbacks;

public interface OnCallListener {
    void onCall(String number);
}
