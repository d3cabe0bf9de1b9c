/*
 * Identifies the device's chip or board, either by reading a system property through reflection on
 * android.os.SystemProperties or by checking Build.MODEL and Build.MANUFACTURER. Every is…Board
 * check reads the property again; nothing is cached.
 */
package com.renvivex.libmediacodec.utils

import android.os.Build
import android.text.TextUtils

object BoardUtils {

    private const val KEY_PLATFORM_PROPERTY = "ro.cvte.ic"
    private const val KEY_PLATFORM_PROPERTY_NEW = "ro.cvte.ic"
    private const val CLASS_NAME = "android.os.SystemProperties"

    /**
     * Calls the static get(String, String) by reflection; the receiver argument is ignored for a
     * static method. Any failure returns defaultValue, and only Exception subclasses print a stack
     * trace.
     */
    private fun getProperty(key: String, defaultValue: String): String {
        try {
            val systemProperties = Class.forName(CLASS_NAME)
            val getMethod =
                systemProperties.getMethod("get", String::class.java, String::class.java)
            return getMethod.invoke(systemProperties, key, defaultValue) as String
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            // errors other than exceptions fall back to the default value without logging
        }
        return defaultValue
    }

    fun getBoardTypeString(): String? {
        // A missing property gives an empty string here. In that case the second lookup runs, and
        // if it also finds nothing the result is "UNKNOWN". It never returns null, so callers'
        // safe calls always reach the comparison.
        var boardType: String = getProperty(KEY_PLATFORM_PROPERTY, "")
        if (TextUtils.isEmpty(boardType)) {
            boardType = getProperty(KEY_PLATFORM_PROPERTY_NEW, "UNKNOWN")
        }
        return boardType
    }

    /**
     * This is an exact, case-sensitive match, so "982" matches but "982T" does not.
     */
    fun is982Board() = getBoardTypeString().equals("982")

    fun is1516Board() = getBoardTypeString().equals("1516")

    fun is9950Board() = getBoardTypeString().equals("9950")

    /**
     * The match ignores case, so "msd8386" also counts.
     */
    fun is8386Board() = getBoardTypeString().equals("MSD8386", true)

    fun is3576Board(): Boolean {
        // This is a suffix match, so any value ending in "3576" counts, for example "RK3576".
        return getBoardTypeString()?.endsWith("3576") == true
    }

    fun is3588Board(): Boolean {
        return getBoardTypeString()?.endsWith("3588") == true
    }

    fun is3399Board(): Boolean {
        return getBoardTypeString()?.equals("3399") == true
    }

    fun is811Board(): Boolean {
        return getBoardTypeString()?.equals("811", true) == true
    }

    /**
     * The board value must be exactly "982" and the OS must also be API level 33.
     */
    fun is982TBoard() = getBoardTypeString().equals("982") && Build.VERSION.SDK_INT == 33

    /**
     * This checks the model string, not the board property: any model containing "MT" in any case
     * matches.
     */
    fun isMTKBoard() = Build.MODEL.contains("MT", true)

    fun isMStartBoard() = Build.MANUFACTURER.equals("mstar", true)

    fun isHisiBoard() = Build.MANUFACTURER.equals("Hisilicon", true)

    fun isRKBoard() = Build.MANUFACTURER.equals("rockchip", true)

    fun isAMLogicBoard() = Build.MANUFACTURER.equals("Amlogic", true)

    fun isDroidLogicBoard() = Build.MANUFACTURER.equals("Droidlogic", true)
}
