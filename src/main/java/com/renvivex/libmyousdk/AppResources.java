/*
 * Holds fixed int ids in two nested holder classes, with private constructors that block creating
 * instances.
 */
package com.renvivex.libmyousdk;

/** @noinspection ClassCanBeRecord*/
public final class AppResources {

    private AppResources() {
    }

    public static final class bool {

        public static final int use_ota_v2;

        static {
            // Assigning in a static block means use_ota_v2 is not a compile-time constant, so
            // callers read the field instead of inlining its value.
            use_ota_v2 = 2131034123;
        }

        private bool() {
        }
    }

    public static final class string {

        public static final int app_name = 2131820579;

        public static final int error_io = 2131820706;

        public static final int error_md5_not_math = 2131820707;

        public static final int error_no_space = 2131820708;

        public static final int error_request = 2131820709;

        public static final int error_unknown = 2131820710;

        public static final int error_write = 2131820711;

        private string() {
        }
    }
}
