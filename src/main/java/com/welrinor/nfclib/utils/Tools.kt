/*
 * Holds a fixed key byte array and a helper that closes several Closeables, skipping nulls and
 * ignoring any exception from close.
 */
package com.welrinor.nfclib.utils

import java.io.Closeable

val KEY_NFC_FORUM = byteArrayOf(
    0x00, 0x00, 0x03, 0x02, 0xD8.toByte(), 0x00,
    0x00, 0x00, 0xFE.toByte(), 0x00, 0x00, 0x00,
    0x00, 0x00, 0x00, 0x00
)

fun closeIo(vararg cloneables: Closeable?) {
    cloneables.forEach {
        if (it != null) {
            try {
                it.close()
            } catch (e: Exception) {
            }
        }
    }
}
