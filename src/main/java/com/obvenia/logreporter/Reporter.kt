/*
 * Runs one log report at a time. report() checks the product code, returns early if a run is
 * active or the network is down, passes the save directory to FileUtils.clear, and then runs the
 * collectors in parallel on the io scheduler, all writing into that directory. Once every
 * collector completes, the directory is zipped into the root directory and handed to the report
 * strategy on a new thread, and the listener hears the result on the main thread. mCollectFlow and
 * mReportDisposable mark a run in progress, and the finish, failure and cancel paths clear them.
 * Screen recording runs separately through shell commands that set pointer_location and later
 * restore it.
 */
package com.obvenia.logreporter

import android.content.Context
import android.text.TextUtils

import com.obvenia.logreporter.collector.AppInfoCollector
import com.obvenia.logreporter.collector.BufferLogCollector
import com.obvenia.logreporter.collector.BugReportCollector
import com.obvenia.logreporter.collector.CommonInfoCollector
import com.obvenia.logreporter.collector.ICollector
import com.obvenia.logreporter.collector.NetInfoCollector
import com.obvenia.logreporter.collector.ScreenCapCollector
import com.obvenia.logreporter.error.ReportException
import com.obvenia.logreporter.executor.IShellExecutor
import com.obvenia.logreporter.executor.ShellExecutors
import com.obvenia.logreporter.utils.FileUtils
import com.obvenia.logreporter.utils.NetworkUtils
import com.obvenia.logreporter.utils.ZipUtils

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference

/**
 * 用于远程上传系统日志
 */
class Reporter private constructor() {
    companion object {
        /**
         * Created eagerly, so its init block registers the default collectors at once; the init
         * overloads only swap mConfig on this same object.
         */
        val sInstance = Reporter()

        const val DEFAULT_REPORT_STRATEGY = 0

        @JvmStatic
        fun init(productCode: String ,appCode: String? = null): Reporter {
            sInstance.mConfig = ReportConfig.newInstance().appCode(appCode).productCode(productCode)
            return sInstance
        }

        @JvmStatic
        fun init(productCode: String):Reporter {
            sInstance.mConfig = ReportConfig.newInstance().productCode(productCode)
            return sInstance
        }

        @JvmStatic
        fun init(config: ReportConfig):Reporter {
            sInstance.mConfig = config
            return sInstance
        }

        @JvmStatic
        fun config():ReportConfig {
            return sInstance.mConfig
        }

        @JvmStatic
        fun getInstance () = sInstance

        @JvmStatic
        fun debuggable():Boolean {
            return sInstance.mConfig.mDebuggable
        }
    }

    /**
     * Stays in use until an init overload replaces it; checkIsValid rejects reports while its
     * product code is null or empty.
     */
    private var mConfig = ReportConfig.newInstance()

    /**
     * Subscription for zipping and uploading; while it or mCollectFlow is non-null, isReporting
     * returns true.
     */
    private var mReportDisposable: Disposable? = null

    private var mCollectFlow: Disposable? = null

    private val mDefaultCollector = ArrayList<ICollector>()

    /**
     * Raw output of "settings get", kept so stopScreenRecord can restore the earlier setting.
     */
    private var mCurPointerLocation: String? = null

    /**
     * Set by cancelReport and reset at the start of each report; onUploadLog checks it so a cancel
     * that lands after collection finishes still stops the upload.
     */
    private var mCanceled: Boolean = false

    /**
     * While null, zipLog names the archive "logs.zip" and startUploadLog installs the default
     * strategy.
     */
    private var mStrategy: IReportStrategy? = null

    /**
     * These two collectors run on every report, whatever the system-info flags are.
     */
    init {
        // 初始化添加的采集模块
        addCollector(CommonInfoCollector.sInstance)
            .addCollector(NetInfoCollector.sInstance)
    }

    private fun checkIsValid() {
        if (TextUtils.isEmpty(mConfig.mProductCode)) {
            throw ReportException(-1,"Please config the product code first")
        }
    }

    fun getProductCode() = mConfig.mProductCode ?: ""

    fun getAppCode() = mConfig.mAppCode ?: ""

    /**
     * Duplicates are found with contains, so equality decides; returns this so calls can be
     * chained.
     */
    fun addCollector(collector: ICollector): Reporter {
        if(!mDefaultCollector.contains(collector)) {
            // 去重
            mDefaultCollector.add(collector)
        }
        return this
    }

    fun getCollectorSize()= mDefaultCollector.size

    fun getConfig() = mConfig

    fun report(context: Context, issue: Issue?, listener: IReportListener?) {
        val weakRefListener = WeakReference<IReportListener?>(listener)

        // Throws to the caller before any listener callback; the duplicate check comes before the
        // network check.
        checkIsValid()

        if(isReporting()) {
            weakRefListener.get()?.onReportDuplicate()
            return
        }

        if(!NetworkUtils.isNetworkAvailable(context)) {
            weakRefListener.get()?.onReportFailed(-101,"network unavailable")
            return
        }

        // Cleared so a cancel from an earlier run does not block this run's upload.
        mCanceled = false
        val appContext = context.applicationContext
        val dir = getSaveDir(context)

        FileUtils.clear(dir)

        // 开始采集系统日志信息
        onCollectInfo(appContext, dir, issue, weakRefListener)
    }

    /**
     * 设置上传日志的策略
     */
    fun setReportStrategy(@ReportStrategy strategy: Int): Reporter {
        // Only 0 maps to a strategy; any other value throws IllegalArgumentException.
        when (strategy) {
            DEFAULT_REPORT_STRATEGY -> {
                setReportStrategy(DefaultReportStrategy.getInstance())
            }
            else -> {
                throw IllegalArgumentException("No strategy for $strategy")
            }
        }
        return this
    }

    fun setReportStrategy(strategy: IReportStrategy): Reporter {
        mStrategy = strategy
        return this
    }

    /**
     * 设置自定义的ShellExecutor，能用于获取adb shell命令的执行权限
     */
    fun shellExecutor(executor: IShellExecutor): Reporter {
        // Sets the shared executor that every shell command in this class goes through.
        ShellExecutors.sInstance.setCurrentExecutor(executor)
        return this
    }

    /**
     * 开始录制屏幕(屏幕录制时会短暂显示触摸位置，仅用于调试)
     */
    fun startScreenRecord(context: Context) {
        // With system info off, both start and stop do nothing.
        if (!mConfig.mEnableSystemInfo) {
            return
        }

        val dir = getSaveDir(context)

        // Errors are swallowed and the path is still emitted in finally, but subscribe() has no
        // handlers, so the path goes unused.
        Observable.create<String> {
            val path = "$dir/screenRecord_${System.currentTimeMillis()}.mp4"

            try {
                val pointerLocationRet = ShellExecutors.sInstance.execForResult("settings get system pointer_location")
                mCurPointerLocation = pointerLocationRet?.responseMsg
                // 打开屏幕触摸位置的显示
                ShellExecutors.sInstance.exec("settings put system pointer_location 1")
                // 开始录屏
                ShellExecutors.sInstance.exec("screenrecord --bugreport --size 1920x1080 $path")
            } catch (e: Exception) {
            } finally {
                it.onNext(path)
                it.onComplete()
            }

        }   .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe()

    }

    /**
     * 关闭屏幕录制 & 恢复屏幕触摸位置的显示
     */
    fun stopScreenRecord() {
        if (!mConfig.mEnableSystemInfo) {
            return
        }
        // Restores the saved value, for example "1" restores 1; empty or non-integer text falls
        // back to 0.
        val pointerLocation = if (TextUtils.isEmpty(mCurPointerLocation)) {
            0
        } else {
            try {
                mCurPointerLocation!!.toInt()
            } catch (e: Exception) {
                0
            }
        }
        ShellExecutors.sInstance.exec("settings put system pointer_location $pointerLocation")

        // 结束录屏
        ShellExecutors.sInstance.exec("pkill -INT screenrecord")
    }

    /**
     * Builds a fresh list on each call. For example, with system info on and only bug report and
     * buffer log enabled, the list is the registered defaults, then BugReport, then BufferLog.
     */
    private fun getCollectors(): List<ICollector> {
        val result = ArrayList<ICollector>()

        result.addAll(mDefaultCollector)

        if (mConfig.mEnableSystemInfo) {
            if (mConfig.mEnableBugReport) {
                result.add(BugReportCollector.sInstance)
            }
            if (mConfig.mEnableScreenCap) {
                result.add(ScreenCapCollector.sInstance)
            }
            if (mConfig.mEnableBufferLog) {
                result.add(BufferLogCollector.sInstance)
            }
            if (mConfig.mEnableAppInfoLog) {
                result.add(AppInfoCollector.sInstance)
            }
        }
        return result
    }

    private fun isReporting() : Boolean {
        // True if either subscription is still held.
        mCollectFlow ?: return mReportDisposable != null
        return true
    }

    /**
     * Collectors run at the same time into the same dir. onInfoCollected fires as each one
     * finishes, not in list order. Any collector error ends the flow with -103 and skips the
     * upload.
     */
    private fun onCollectInfo(context: Context, dir: String, issue: Issue?, weakRefListener: WeakReference<IReportListener?>) {
        mCollectFlow = Flowable.fromIterable(getCollectors())
                    .parallel()
                    .runOn(Schedulers.io())
                    .map {
                        // The collector itself is passed on so the success callback can report its
                        // name.
                        it.collect(context, dir)
                        it
                    }
                    .sequential()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                // [信息采集]完成信息采集
                                weakRefListener.get()?.onInfoCollected((it as ICollector).name())
                            },
                            {
                                mCollectFlow = null
                                weakRefListener.get()?.onReportFailed(-103, it.message)
                            },
                            {
                                // [信息采集]信息采集完成
                                onUploadLog(dir, issue, weakRefListener)
                            }
                    )
    }

    private fun onUploadLog(dir: String, issue: Issue?, weakRefListener: WeakReference<IReportListener?>) {
        // 提交上传任务
        if (mCanceled) {
            return
        }
        mReportDisposable = Observable.create<File> {
                            // 打包日志文件
                            it.onNext(zipLog(mConfig.mRootDir!!, dir, issue))
                            it.onComplete()
                        }
                            .subscribeOn(Schedulers.newThread())
                            .map {
                                    // Under RxJava 2, a null result from the strategy makes map
                                    // fail, which leads to the error branch and code -999.
                                    startUploadLog(issue, it as File)
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {
                                        // [日志上传]上传成功
                                        mCollectFlow = null
                                        mReportDisposable = null
                                        weakRefListener.get()?.onReportSuccess(it)
                                    },
                                    {
                                        // [日志上传]上传失败
                                        mCollectFlow = null
                                        mReportDisposable = null
                                        onUploadFailed(weakRefListener, it!!)
                                    }
                            )
    }

    /**
     * A ReportException keeps its own code (for example -2 from zipLog); any other throwable
     * becomes -999.
     */
    private fun onUploadFailed(weakRefListener: WeakReference<IReportListener?>, throwable: Throwable) {
        if (throwable is ReportException) {
            weakRefListener.get()?.onReportFailed(throwable.errCode, throwable.message)
        } else {
            weakRefListener.get()?.onReportFailed(-999,throwable.message)
        }
    }

    /**
     * 获取日志文件保存目录
     */
    fun getSaveDir(context: Context): String {
        // Fixes the root to the app's files dir on first use and writes it into the config. For
        // example, root "/x" gives "/x/report/".
        if(TextUtils.isEmpty(mConfig.mRootDir)) {
            mConfig.mRootDir = context.filesDir.absolutePath
        }
        return "${mConfig.mRootDir}/report${File.separator}"
    }

    fun cancelReport() {
        // Set first so a pending upload is skipped even when nothing is left to dispose.
        mCanceled = true
        // Disposal happens only while collection is held; both fields are cleared either way.
        if (mCollectFlow != null) {
            if (!mCollectFlow!!.isDisposed) {
                mCollectFlow!!.dispose()
            }
            if (mReportDisposable != null && !mReportDisposable!!.isDisposed) {
                mReportDisposable!!.dispose()
            }
        }
        mCollectFlow = null
        mReportDisposable = null
    }

    /**
     * Also stops any screen recording and restores pointer_location.
     */
    fun destroy() {
        cancelReport()
        stopScreenRecord()
    }

    private fun zipLog(rootDirStr: String, logDirStr: String, issue: Issue?): File {
        // 打包日志
        val fileName = mStrategy?.generateLogFileName(logDirStr, issue) ?: "logs.zip"
        val zipPath = "$rootDirStr${File.separator}$fileName"
        try {
            ZipUtils.compress(logDirStr, zipPath)
        } catch (e: Exception) {
            // Compression failures are rethrown as ReportException -2, with an empty message if
            // none was given.
            throw ReportException(-2, e.message ?: "")
        }
        return File(zipPath)
    }

    private fun startUploadLog(issue: Issue?, file: File): ReportResult? {
        // The default is stored, so later reports keep using it.
        if (mStrategy == null) {
            mStrategy = DefaultReportStrategy.getInstance()
        }
        return mStrategy?.onReport(issue, file)
    }
}
