/*
 * Forwards debug, error, info, verbose and warn messages to the shared Logger, tagged
 * "VideoDecoder" unless the caller passes a tag, and only while DEBUG is set.
 */
package com.renvivex.libmediacodec.utils

import com.renvivex.log.loglib.Logger

object LogUtils {
  /**
   * A compile-time constant checked by every method, so setting it false silences all five levels
   * at once.
   */
  private const val DEBUG = true
  private const val DEFAULT_TAG = "VideoDecoder"

  fun d(msg: String, tag: String = DEFAULT_TAG) {
    if (DEBUG) {
      Logger.debug(tag, msg)
    }
  }

  fun e(msg: String, tag: String = DEFAULT_TAG) {
    if (DEBUG) {
      Logger.error(tag, msg)
    }
  }

  fun i(msg: String, tag: String = DEFAULT_TAG) {
    if (DEBUG) {
      Logger.info(tag, msg)
    }
  }

  fun v(msg: String, tag: String = DEFAULT_TAG) {
    if (DEBUG) {
      Logger.verbose(tag, msg)
    }
  }

  fun w(msg: String, tag: String = DEFAULT_TAG) {
    if (DEBUG) {
      Logger.warn(tag, msg)
    }
  }
}
