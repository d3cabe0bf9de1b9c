package com.google.android.gms.common.util;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * A predicate (boolean-valued function) of one argument.
 *
 */
@KeepForSdk
public interface w_2<T> {

    /**
     * Applies this predicate to the given object.
     *
     * @param input the input object
     * @return {@code true} when applying the predicate, {@code false} when not
     *
     */
    @KeepForSdk
    boolean apply(@NonNull T input);
}
