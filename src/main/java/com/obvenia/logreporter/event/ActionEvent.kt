package com.obvenia.logreporter.event

import android.app.ActivityManager
import android.content.Context
import android.os.Build

/**
 * 应用信息：写入 appInfo.txt
 */
object ActionEvent {

    @JvmStatic
    fun systemInfo(context: Context): Any {
        val builder = StringBuilder()
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        builder.append("packageName: ").append(context.packageName).append('\n')
            .append("versionName: ").append(packageInfo.versionName).append('\n')
            .append("versionCode: ")
            .append(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode
                    else @Suppress("DEPRECATION") packageInfo.versionCode.toLong()).append('\n')
            .append("firstInstallTime: ").append(packageInfo.firstInstallTime).append('\n')
            .append("lastUpdateTime: ").append(packageInfo.lastUpdateTime).append('\n')
            .append("targetSdkVersion: ").append(context.applicationInfo.targetSdkVersion).append('\n')
            .append("sdkInt: ").append(Build.VERSION.SDK_INT).append('\n')
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (activityManager != null) {
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            builder.append("memoryClass: ").append(activityManager.memoryClass).append('\n')
                .append("availMem: ").append(memoryInfo.availMem).append('\n')
                .append("totalMem: ").append(memoryInfo.totalMem).append('\n')
                .append("lowMemory: ").append(memoryInfo.lowMemory).append('\n')
        }
        val runtime = Runtime.getRuntime()
        builder.append("maxMemory: ").append(runtime.maxMemory()).append('\n')
            .append("totalMemory: ").append(runtime.totalMemory()).append('\n')
            .append("freeMemory: ").append(runtime.freeMemory()).append('\n')
        return builder
    }
}
