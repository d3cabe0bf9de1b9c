package com.obvenia.logreporter.model

import java.io.Serializable

/**
 * 所有数据类的基类
 */
open class BaseData : Serializable
