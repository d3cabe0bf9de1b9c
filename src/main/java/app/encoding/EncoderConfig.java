package app.encoding;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.d_2;
import com.google.firebase.encoders.f_2;

public interface EncoderConfig<T extends EncoderConfig<T>> {
    @NonNull
    <U> T addValueEncoder(@NonNull Class<U> type, @NonNull d_2<? super U> encoder);

    @NonNull
    <U> T addObjectEncoder(@NonNull Class<U> type, @NonNull f_2<? super U> encoder);
}
