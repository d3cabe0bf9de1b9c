/*
 * Callback receiving a text message that is declared non-null.
 */
package app.listener;

import androidx.annotation.NonNull;

public interface StringListener {
    void onMessage(@NonNull String message);
}
