/*
 * Decides per message whether to intercept by flavor: intercept returns true only when matchFlavor
 * fails, and updateFlavor changes the flavor used by later calls.
 */
package com.talretec.messagepushsdk.interceptor

import com.talretec.messagepushsdk.model.PushMessage

class FlavorInterceptor(private var flavor: String): Interceptor {

    override fun intercept(message: PushMessage): Boolean {
        return !matchFlavor(message)
    }

    fun updateFlavor(newFlavor: String) {
        flavor = newFlavor
    }

    override fun toString(): String {
        return "FlavorInterceptor: $flavor"
    }

    /**
     * A null or empty flavor list matches any flavor; otherwise the current flavor must exactly
     * equal an entry, e.g. ["a","b"] matches "b".
     */
    private fun matchFlavor(message: PushMessage): Boolean {
        if (message.flavor.isNullOrEmpty()) {
            return true
        } else {
            // a message aimed at specific flavors never matches an empty flavor
            if (flavor.isEmpty()) {
                return false
            }
            message.flavor.forEach { pushFlavor ->
                if (pushFlavor == flavor) {
                    return true
                }
            }
        }
        return false
    }
}
