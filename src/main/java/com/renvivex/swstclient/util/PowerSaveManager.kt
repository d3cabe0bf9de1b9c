/*
 * Shows a guide dialog that points the user to power-saving settings, unless a stored flag or an
 * in-memory flag blocks it. It offers the first vendor saver screen that resolves to an activity.
 * When none resolve, it asks for the system battery-optimization exemption, and only if the app is
 * not already exempt. Dismissing either dialog, or opening the system request, sets the in-memory
 * flag. Accepting the vendor dialog writes false to the stored flag.
 */
package com.renvivex.swstclient.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import com.talretec.libdatastore.LocalDataManager
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.R
import com.renvivex.swstclient.module.base.util.ActivityUtils
import com.renvivex.swstclient.module.base.view.CommonDialog
import app.AppContext

object PowerSaveManager {
    private const val TAG = "PowerSaveManager"
    private const val KEY_SHOW_POWER_SAVE_GUIDE = "key_show_power_save_guide"
    /**
     * Read once, on first use, and defaults to true when nothing is stored, so a later write of
     * false only takes effect in a new process.
     */
    private val shouldShowPowerSaverGuide: Boolean by lazy {
        LocalDataManager.readBoolean(KEY_SHOW_POWER_SAVE_GUIDE, true)
    }
    /**
     * Set when a guide dialog is dismissed or the system request is opened; nothing here resets
     * it.
     */
    private var alreadyShowedGuideTip = false

    /**
     * Candidate vendor settings screens; only those that resolve are offered, and the first match
     * is the one started.
     */
    private val OEM_SAVER_INTENT = arrayOf<Intent>()

    private fun startBatteryOptimizationSetting(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        // The package: URI names this app as the one the system dialog asks to exempt.
        val uri = Uri.parse("package:" + context.packageName)
        intent.data = uri
        // NEW_TASK is needed when the context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ActivityUtils.startActivitySafely(context, intent)
        alreadyShowedGuideTip = true
    }

    @JvmStatic
    fun startPowerSaveIntent(context: Context) {
        if (shouldShowPowerSaverGuide && !alreadyShowedGuideTip) {
            val saverIntentInList: MutableList<Intent> = ArrayList()
            for (insaver_intent in OEM_SAVER_INTENT) {
                // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which an
                // implicit start requires.
                if (context.packageManager.resolveActivity(insaver_intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    saverIntentInList.add(insaver_intent)
                }
            }
            if (saverIntentInList.isNotEmpty()) {
                CommonDialog.Builder(context)
                    .setTitle("save power")
                    .setMessage("save power settings")
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog?.dismiss() }
                    .setPositiveButton(AppContext.getInstance().context.getString(R.string.setting)) { _, _ ->
                        context.startActivity(saverIntentInList[0])
                        // Same key as KEY_SHOW_POWER_SAVE_GUIDE, so later processes skip the
                        // guide.
                        val data = "key_show_power_save_guide"
                        LocalDataManager.write(data, false)
                    }
                    .setOnDismissListener { alreadyShowedGuideTip = true }
                    .create()
                    .show()
            } else {
                val powerManger = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                // An app that is already exempt gets no dialog, and the in-memory flag stays
                // false, so this check runs again on every call.
                val isAlreadyIgnoringBatteryOptimize = powerManger.isIgnoringBatteryOptimizations(context.packageName)
                Logger.debug(TAG, "isIgnoringBatteryOptimizations: $isAlreadyIgnoringBatteryOptimize")
                if (!isAlreadyIgnoringBatteryOptimize) {
                    CommonDialog.Builder(context)
                        .setTitle(context.getString(R.string.power_save_title))
                        .setMessage(context.getString(R.string.power_save_message))
                        .setNegativeButton(R.string.cancel) { dialog, _ -> dialog?.dismiss() }
                        .setPositiveButton(AppContext.getInstance().context.getString(R.string.setting)) { _, _ ->
                            startBatteryOptimizationSetting(context)
                        }
                        .setOnDismissListener { alreadyShowedGuideTip = true }
                        .create()
                        .show()
                }
            }
        }

    }
}
