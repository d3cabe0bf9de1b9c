/*
 * No-op IReportListener; all four callbacks do nothing, for callers that want no report feedback.
 */
package com.obvenia.logreporter

class SimpleReportListener : IReportListener {
    override fun onReportFailed(errCode: Int, errMsg: String?) {
        
    }

    override fun onReportSuccess(result: ReportResult?) {
        
    }

    override fun onReportDuplicate() {
        
    }

    override fun onInfoCollected(collector: String) {
        
    }
}
