package com.talretec.common.utils

/**
 * CPU 核心类型（按最高频率划分）：超大核、大核、中核、小核
 */
enum class CoreType {
    SUPER, BIG, MEDIUM, LITTLE
}
