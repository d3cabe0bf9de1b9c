package com.obvenia.logreporter.ui

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvenia.logreporter.Constants
import com.obvenia.logreporter.IReportListener
import com.obvenia.logreporter.Issue
import com.obvenia.logreporter.ReportConfig
import com.obvenia.logreporter.ReportResult
import com.obvenia.logreporter.Reporter
import com.obvenia.logreporter.collector.ICollector
import com.obvenia.logreporter.executor.IShellExecutor

/**
 * 日志上报的状态：Constants.STATE_INITIALIZED → STATE_COLLECTING → STATE_FINISH_SUCCEED / STATE_FINISH_FAILED
 */
class ReportViewModel : ViewModel(), IReportListener {

    private val reportState = MutableLiveData(Constants.STATE_INITIALIZED)

    private var lastUploadRet: ReportResult? = null

    fun setupReporter(config: ReportConfig, executor: IShellExecutor, collector: ICollector) {
        Reporter.init(config).shellExecutor(executor).addCollector(collector)
    }

    fun report(context: Context, issue: Issue?) {
        lastUploadRet = null
        setState(Constants.STATE_COLLECTING)
        try {
            Reporter.getInstance().report(context, issue, this)
        } catch (e: Exception) {
            onReportFailed(Constants.ERROR_UNKNOWN, e.message)
        }
    }

    fun cancelReport() {
        Reporter.getInstance().cancelReport()
        reset()
    }

    fun reset() {
        lastUploadRet = null
        setState(Constants.STATE_INITIALIZED)
    }

    fun testState(state: Int) {
        setState(state)
    }

    fun getLastUploadRet(): ReportResult? = lastUploadRet

    fun getReportState(): LiveData<Int> = reportState

    override fun onInfoCollected(log: String) {
    }

    override fun onReportSuccess(result: ReportResult?) {
        if (result != null && result.status == Constants.STATUS_SUCCESS) {
            lastUploadRet = result
            setState(Constants.STATE_FINISH_SUCCEED)
        } else {
            onReportFailed(result?.status ?: Constants.ERROR_UNKNOWN, result?.msg)
        }
    }

    override fun onReportFailed(code: Int, error: String?) {
        setState(Constants.STATE_FINISH_FAILED)
    }

    override fun onReportDuplicate() {
    }

    private fun setState(state: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            reportState.value = state
        } else {
            reportState.postValue(state)
        }
    }

    override fun onCleared() {
        Reporter.getInstance().cancelReport()
    }
}
