/*
 * Holds fixed integer resource ids for the app name string and two styles in nested classes;
 * private constructors stop any of them being instantiated.
 */
package com.renvivex.commons;

public final class AppResources {

    private AppResources() {
    }

    public static final class string {

        /**
         * 应用标题
         */
        public static final int app_name = 0x7f110023;

        private string() {
        }
    }

    public static final class style {

        public static final int AppBaseTheme = 0x7f12000b;

        public static final int AppTheme = 0x7f12000c;

        private style() {
        }
    }
}
