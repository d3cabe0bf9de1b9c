package com.obvenia.logreporter.ui

/**
 * 日志上报界面：绑定 [ReportViewModel] 并观察其状态
 */
interface IReportView {
    fun attachViewModel(clazz: Class<ReportViewModel>)

    fun observeState()
}
