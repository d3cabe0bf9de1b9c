/*
 * Lazily builds one shared Gson that applies MessageExclusion to both serialization and
 * deserialization and pretty-prints its output.
 */
package com.renvivex.easiair.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonProvider {
    private val messageExclusion: MessageExclusion = MessageExclusion()

    private var gson: Gson? = null

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    @Synchronized
    fun provide(): Gson {
        if (gson == null) {
            gson = GsonBuilder()
                .addDeserializationExclusionStrategy(messageExclusion)
                .addSerializationExclusionStrategy(messageExclusion)
                .setPrettyPrinting()
                .create()
        }
        return gson!!
    }
}
