/*
 * Implementations add their encoders to the EncoderConfig passed to register.
 */
package app.encoding;

import androidx.annotation.NonNull;

public interface Registrant {
   void register(@NonNull EncoderConfig<?> config);
}
