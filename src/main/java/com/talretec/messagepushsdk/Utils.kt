/*
 * Helpers for comparing dotted version names, reading the app's version name, choosing
 * locale-matched content, and opening the store or a website. Activity launches go through
 * startActivityInner. It adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts and retries once
 * with an explicitly resolved component if the first start throws ActivityNotFoundException.
 */
package com.talretec.messagepushsdk

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil

import com.talretec.messagepushsdk.model.PushMessage

import java.util.Locale

import kotlin.math.pow

object Utils {
  private const val TAG = "Utils"
  private const val VERSION_COUNT = 3
  /**
   * Content whose language code equals this value serves as the locale fallback.
   */
  private const val DEFAULT_LANGUAGE_CODE = ""

  /**
   * Each of the first three parts is weighted by 100 squared, 100 and 1, so "1.2.3" becomes 10000
   * + 200 + 3 = 10203.
   */
  private fun convertVersionCode(version: String): Int {
    var versionCode = 0
    val versions = version.split('.').toTypedArray()
    // Fewer than three parts gives 0, and parts after the third are ignored. A non-numeric part
    // throws NumberFormatException from toInt.
    if (versions.size < VERSION_COUNT) return 0
    for (i in 0 until VERSION_COUNT) {
      versionCode = (versionCode +
          (versions[i].toInt() *
              100.0.pow((2 - i).toDouble())).toInt())
    }
    return versionCode
  }

  private fun startActivityInner(context: Context, intent: Intent) {
    // Starting an activity from a non-Activity context requires a new task.
    if (context !is Activity) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
      context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      Log.d(TAG, "ActivityNotFoundException when startActivityInner", e)
      // The retry sets the resolved component on the intent. It happens only when resolveActivity
      // finds one, and a second failure is only logged.
      val componentName = intent.resolveActivity(context.packageManager)
      Log.d(TAG, "resolveActivity and retry: $componentName")
      if (componentName != null) {
        intent.component = componentName
        try {
          context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
          Log.e(TAG, "Fail after try component: $componentName")
        }
      }
    }
  }

  fun compareVersion(version1: String, version2: String): Int {
    // Ignore when any version name is empty
    return if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
      0
    } else {
      // The result is positive when version1 is newer, negative when it is older, and 0 when they
      // are equal or either one is empty.
      convertVersionCode(version1) - convertVersionCode(version2)
    }
  }

  fun getAppVersionName(context: Context): String {
    var versionName = ""
    try {
      // A null versionName becomes "". Lookup exceptions are logged and the method returns "".
      versionName = context.packageManager.getPackageInfo(context.packageName,
        0).versionName ?: ""
      if (TextUtils.isEmpty(versionName)) {
        return ""
      }
    } catch (e: Exception) {
      Log.e(TAG, "VersionInfo Exception: $e")
    }
    return versionName
  }

  fun getContentByLocale(locale: Locale, contents: List<PushMessage.Content>?): PushMessage.Content? {
    if (contents.isNullOrEmpty()) return null
    var defaultInfo: PushMessage.Content? = null
    val language = locale.language
    val region = locale.country
    for (info in contents) {
      // When several entries have the default code, the last one wins as the fallback.
      if (DEFAULT_LANGUAGE_CODE == info.languageCode) {
        defaultInfo = info
      }
      // A null languageCode throws here because of !!.
      val codes = info.languageCode!!.split(*charArrayOf('_', '-')).toTypedArray()
      // noinspection SuspiciousEqualsCombination
      if (codes[0].lowercase(Locale.ROOT) == language.lowercase(Locale.ROOT) &&
        codes.getOrNull(1)?.lowercase(Locale.ROOT) == region.lowercase(Locale.ROOT)) {
        return info
      }
    }
    // The second pass matches language only and returns the first such entry in list order, so for
    // en_US an "en" entry is taken here.
    for (info in contents) {
      val codes = info.languageCode!!.split(*charArrayOf('_', '-')).toTypedArray()
      if (codes[0].lowercase(Locale.ROOT) == language.lowercase(Locale.ROOT)) {
        return info
      }
    }
    return defaultInfo
  }

  fun showStore(context: Context) {
    val packageName = context.packageName
    try {
      // The market scheme opens the store app. The https store page is the fallback if this call
      // throws ActivityNotFoundException.
      startActivityInner(context,
        Intent(Intent.ACTION_VIEW,
          Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
      startActivityInner(context, Intent(Intent.ACTION_VIEW,
        Uri.parse("https://play.google" +
            ".com/store/apps/details?id=$packageName")))
    }
  }

  fun showWebsite(context: Context, website: String?) {
    val modifiedUrl = URLUtil.guessUrl(website)
    Log.d(TAG, "showWebsite origin: $website, final: $modifiedUrl")
    startActivityInner(context, Intent(Intent.ACTION_VIEW,
      Uri.parse(modifiedUrl)))
  }
}
