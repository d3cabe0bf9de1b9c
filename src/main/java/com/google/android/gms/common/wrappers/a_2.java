package com.google.android.gms.common.wrappers;

import android.content.AttributionSource;

import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Holds one AttributionSource, possibly null, fixed at construction.
 */
@KeepForSdk
public final class a_2 {

    @Nullable private final AttributionSource a;

    /**
     * Gets the wrapped AttributionSource object.
     *
     * @return the AttributionSource object, or {@code null} if there is none.
     *
     */
    @KeepForSdk
    @Nullable
    public AttributionSource a() {
        return a;
    }

    @KeepForSdk
    public a_2(@Nullable AttributionSource attributionSource) {
        this.a = attributionSource;
    }
}
