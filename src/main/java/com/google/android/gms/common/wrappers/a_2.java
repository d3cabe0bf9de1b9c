package com.google.android.gms.common.wrappers;

import android.content.AttributionSource;

import androidx.annotation.Nullable;

import annotations.KeepAnnotation;

@KeepAnnotation
public final class a_2 {

    @Nullable private final AttributionSource a;

    /**
     * Gets the wrapped AttributionSource object.
     *
     * @return the AttributionSource object, or {@code null} if there is none.
     *
     */
    @KeepAnnotation
    @Nullable
    public AttributionSource a() {
        return a;
    }

    @KeepAnnotation
    public a_2(@Nullable AttributionSource attributionSource) {
        this.a = attributionSource;
    }
}
