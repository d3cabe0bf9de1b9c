/*
 * Holds the log reporter settings as mutable fields with fluent setters. Each setter assigns one
 * field and returns the same instance, so calls can chain from newInstance(). By default only bug
 * reporting is enabled, brand and authRefer have preset values, and the root dir, the codes and
 * the base URL stay null until set.
 */
package com.obvenia.logreporter

class ReportConfig {
    var mDebuggable = false
    var mEnableScreenCap = false
    var mEnableBufferLog = false
    var mEnableSystemInfo = false
    var mEnableAppInfoLog = false
    var mEnableBugReport = true
    /**
     * Stays null until rootDir() is called; that setter takes only non-null values, so once set
     * the field cannot be cleared through it.
     */
    var mRootDir: String? = null
    var mProductCode: String? = null
    var mAppCode: String? = null
    /**
     * mBrand and mAuthRefer start with preset values and have setters that accept only non-null
     * values.
     */
    var mBrand: String = "talretec"
    var mAuthRefer = "EasiNoteWeb"
    var mBaseUrl: String? = null

    @JvmName("debuggable")
    fun debuggable(debuggable: Boolean): ReportConfig {
        mDebuggable = debuggable
        return this
    }

    @JvmName("enableScreenCap")
    fun enableScreenCap(enable: Boolean): ReportConfig {
        mEnableScreenCap = enable
        return this
    }

    @JvmName("enableBufferLog")
    fun enableBufferLog(enable: Boolean): ReportConfig {
        mEnableBufferLog = enable
        return this
    }

    @JvmName("enableSystemInfo")
    fun enableSystemInfo(enable: Boolean): ReportConfig {
        mEnableSystemInfo = enable
        return this
    }

    @JvmName("enableAppInfoLog")
    fun enableAppInfoLog(enable: Boolean): ReportConfig {
        mEnableAppInfoLog = enable
        return this
    }

    @JvmName("enableBugReport")
    fun enableBugReport(enable: Boolean): ReportConfig {
        mEnableBugReport = enable
        return this
    }

    @JvmName("rootDir")
    fun rootDir(rootDir: String): ReportConfig {
        mRootDir = rootDir
        return this
    }

    /**
     * appCode accepts null, unlike productCode and rootDir, so a code set earlier can be cleared.
     */
    @JvmName("appCode")
    fun appCode(appCode: String?): ReportConfig {
        mAppCode = appCode
        return this
    }

    @JvmName("productCode")
    fun productCode(productCode: String): ReportConfig {
        mProductCode = productCode
        return this
    }

    @JvmName("brand")
    fun brand(brand: String): ReportConfig {
        mBrand = brand
        return this
    }

    @JvmName("authRefer")
    fun authRefer(authRefer: String): ReportConfig {
        mAuthRefer = authRefer
        return this
    }

    /** The log service's base URL; null: its built-in host. */
    @JvmName("baseUrl")
    fun baseUrl(baseUrl: String?): ReportConfig {
        mBaseUrl = baseUrl
        return this
    }

    companion object {
        @JvmStatic
        fun newInstance(): ReportConfig {
            return ReportConfig()
        }
    }
}
