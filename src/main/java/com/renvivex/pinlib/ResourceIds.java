/*
 * Holds a constant integer resource id for the app name string.
 */
package com.renvivex.pinlib;

public final class ResourceIds {
    private ResourceIds() {

    }

    public static final class string {
        public static final int app_name = 2131820579;

        private string() {

        }
    }
}
