/*
 * Wraps a single nullable result of any type.
 */
package com.rousetime.android_startup.model

data class ResultModel<T>(
    val result: T?
)
