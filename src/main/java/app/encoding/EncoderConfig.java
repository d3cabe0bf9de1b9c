/*
 * Fluent registry contract for Firebase encoders. Each add method binds a class to a value or
 * object encoder and returns the self type so calls can be chained.
 */
package app.encoding;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ObjectEncoder;

public interface EncoderConfig<T extends EncoderConfig<T>> {
    @NonNull
    <U> T addValueEncoder(@NonNull Class<U> type, @NonNull ValueEncoder<? super U> encoder);

    @NonNull
    <U> T addObjectEncoder(@NonNull Class<U> type, @NonNull ObjectEncoder<? super U> encoder);
}
