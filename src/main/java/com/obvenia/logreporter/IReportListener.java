/*
 * Report callbacks: collected log text, success with a nullable result, failure with an int code
 * and nullable message, or duplicate.
 */
package com.obvenia.logreporter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IReportListener {
    void onInfoCollected(@NotNull String log);

    void onReportSuccess(@Nullable ReportResult result);

    void onReportFailed(int code, @Nullable String error);

    void onReportDuplicate();
}
