package com.google.android.gms.common.util;

import androidx.annotation.NonNull;

import annotations.KeepAnnotation;

/**
 * A predicate (boolean-valued function) of one argument.
 *
 */
@KeepAnnotation
public interface w_2<T> {

    /**
     * Applies this predicate to the given object.
     *
     * @param input the input object
     * @return {@code true} when applying the predicate, {@code false} when not
     *
     */
    @KeepAnnotation
    boolean apply(@NonNull T input);
}
