/*
 * Pluggable upload step: onReport runs on a worker thread and must return a non-null result;
 * generateLogFileName builds names.
 */
package com.obvenia.logreporter;

import androidx.annotation.WorkerThread;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IReportStrategy {
    @WorkerThread
    @NotNull
    ReportResult onReport(@Nullable Issue issue, @Nullable File zippedLogFile);

    @NotNull
    String generateLogFileName(@NotNull String postfix, @Nullable Issue issue);
}
