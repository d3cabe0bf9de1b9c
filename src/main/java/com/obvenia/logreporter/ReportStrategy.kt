package com.obvenia.logreporter

import androidx.annotation.IntDef

/**
 * 日志上传策略，见 [Reporter.setReportStrategy]
 */
@IntDef(Reporter.DEFAULT_REPORT_STRATEGY)
@Retention(AnnotationRetention.SOURCE)
annotation class ReportStrategy
