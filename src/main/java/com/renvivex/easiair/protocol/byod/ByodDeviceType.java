/*
 * Defines integer codes for device kinds as a source-retained IntDef annotation, so lint can check
 * int arguments against them. The nested Companion repeats the same six values and tells which
 * codes count as a device type.
 */
package com.renvivex.easiair.protocol.byod;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@IntDef({ByodDeviceType.CAMERA, ByodDeviceType.EXTERNAL_MIC, ByodDeviceType.INTERNAL_MIC, ByodDeviceType.UNKNOWN, ByodDeviceType.DISABLE, ByodDeviceType.SPEAKER})
public @interface ByodDeviceType {
    int CAMERA = 1;
    int EXTERNAL_MIC = 2;
    int INTERNAL_MIC = 3;
    int UNKNOWN = 4;
    int DISABLE = 5;
    int SPEAKER = 6;

    @NotNull
    static final Companion Companion = ByodDeviceType.Companion.INSTANCE;

    public final static class Companion {

        static final Companion INSTANCE = new Companion();

        public static final int CAMERA = 1;
        public static final int EXTERNAL_MIC = 2;
        public static final int INTERNAL_MIC = 3;
        public static final int UNKNOWN = 4;
        public static final int DISABLE = 5;
        public static final int SPEAKER = 6;

        private Companion() {
        }

        public final boolean isByodDeviceType(@ByodDeviceType int deviceType) {
            // Accepts codes 1 to 3 and 6. For example, 3 passes because 3 < 4 and 3 >= 1, while 4
            // (UNKNOWN) and 5 (DISABLE) fail both tests. Out-of-range ints such as 0 or 7 also
            // return false.
            return deviceType < Companion.UNKNOWN && deviceType >= Companion.CAMERA || deviceType == Companion.SPEAKER;
        }

    }
}
