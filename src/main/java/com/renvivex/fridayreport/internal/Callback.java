/*
 * Receives the outcome of a send: onSuccess, or onFailure with an error code and a list of
 * strings. ResultCodes holds four numeric codes, and its constructor throws.
 */
package com.renvivex.fridayreport.internal;

import java.util.List;

public interface Callback {
    void onSuccess();

    void onFailure(int errorCode, List<String> failList);

    class ResultCodes {
        public static final int ERROR_CODE_1001 = 1001;
        public static final int ERROR_CODE_1002 = 1002;
        public static final int ERROR_CODE_1003 = 1003;
        public static final int ERROR_CODE_1004 = 1004;

        private ResultCodes() {
            throw new IllegalAccessError("Utility class");
        }
    }
}
