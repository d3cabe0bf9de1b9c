/*
 * Source-retained int-def of camera directions, with 0 for front, 1 for back, 2 for external and
 * -1 for any, paired with a Companion object that duplicates the constants for Kotlin-style
 * access.
 */
package com.renvivex.easiair.protocol.byod;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@IntDef({CameraDirection.FRONT, CameraDirection.BACK, CameraDirection.EXTERNAL, CameraDirection.ANYWAY})
public @interface CameraDirection {
    int FRONT = 0;
    int BACK = 1;
    int EXTERNAL = 2;
    // Sits below the concrete directions 0 to 2, so it never equals any of them.
    int ANYWAY = -1;

    @NotNull
    static final Companion Companion = CameraDirection.Companion.INSTANCE;

    public final static class Companion {

        static final Companion INSTANCE = new Companion();

        public static final int FRONT = 0;
        public static final int BACK = 1;
        public static final int EXTERNAL = 2;
        public static final int ANYWAY = -1;

        private Companion() {
        }

    }
}
