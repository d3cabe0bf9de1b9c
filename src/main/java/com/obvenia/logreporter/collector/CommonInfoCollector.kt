/*
 * Writes a fixed list of Build fields to commonInfo.txt in saveDir, one "NAME: value" line each;
 * the context is not used.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import android.os.Build

import com.obvenia.logreporter.utils.FileUtils

import java.util.Arrays

class CommonInfoCollector : ICollector {

    companion object {
        val sInstance = CommonInfoCollector()
    }
    override fun collect(context: Context, saveDir: String) {
        // SUPPORTED_ABIS is an array, so Arrays.toString renders it bracketed, for example
        // [arm64-v8a, armeabi-v7a], while CPU_ABI holds a single ABI; a new field needs its own
        // label and newline appends.
        val content: String = StringBuilder()
            .append("BRAND: ").append(Build.BRAND).append('\n')
            .append("DEVICE: ").append(Build.DEVICE).append('\n')
            .append("DISPLAY: ").append(Build.DISPLAY).append('\n')
            .append("FINGERPRINT: ").append(Build.FINGERPRINT).append('\n')
            .append("HOST: ").append(Build.HOST).append('\n')
            .append("ID: ").append(Build.ID).append('\n')
            .append("MANUFACTURER: ").append(Build.MANUFACTURER).append('\n')
            .append("MODEL: ").append(Build.MODEL).append('\n')
            .append("PRODUCT: ").append(Build.PRODUCT).append('\n')
            .append("SUPPORTED_ABIS: ").append(Arrays.toString(Build.SUPPORTED_ABIS)).append('\n')
            .append("CPU_ABI: ").append(Build.CPU_ABI).append('\n')
            .append("RADIO: ").append(Build.RADIO).append('\n') // @Deprecated
            .append("SERIAL: ").append(Build.SERIAL).append('\n') // @Deprecated
            .toString()

        FileUtils.write2File(content, saveDir, "/commonInfo.txt")
    }

    override fun name() = "CommonInfo"

}
