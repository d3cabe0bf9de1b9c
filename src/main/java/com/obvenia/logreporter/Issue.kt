package com.obvenia.logreporter

/**
 * Description: 日志每带入的 meta 信息
 */
class Issue {

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 反馈人
     */
    var reporter: String? = null

    /**
     * 描述
     */
    var desc: String? = null

    /**
     * A static factory for Java callers; every field starts null.
     */
    companion object {
        @JvmStatic
        fun create(): Issue {
            return Issue()
        }
    }
}
