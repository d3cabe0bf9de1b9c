package com.talretec.libpincode

/**
 * PIN 码服务的环境：正式环境（release）或测试环境，由开发者选项切换
 */
object PinCodeManager {

    @Volatile
    @JvmStatic
    var isRelease: Boolean = true
        private set

    @JvmStatic
    fun setupEnv(release: Boolean) {
        isRelease = release
    }
}
