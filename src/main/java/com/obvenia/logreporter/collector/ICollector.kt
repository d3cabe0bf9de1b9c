package com.obvenia.logreporter.collector

import android.content.Context

/**
 * 日志信息采集模块：把采集到的信息写入 [saveDir]
 */
interface ICollector {
    fun collect(context: Context, saveDir: String)

    fun name(): String
}
