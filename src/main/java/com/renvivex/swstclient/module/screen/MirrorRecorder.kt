/*
 * Times the start of a screen-mirroring session and reports the figures as an analytics event.
 * recordProcessStart clears old marks and stamps the UI start, and recordSendStartCommand stamps
 * when the start command is sent. receiveServerResponse then combines both marks with the server
 * timestamps in a MirrorStartStatisticsMessage. Both record calls must come before the response,
 * or nothing is reported. The marks stay in place after a report until the next
 * recordProcessStart.
 */
package com.renvivex.swstclient.module.screen

import androidx.collection.ArrayMap
import com.evrebex.libcongestioncontroller.CongestionController
import com.renvivex.easiair.protocol.screen.MirrorStartStatisticsMessage
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.base.util.FridayUtil

object MirrorRecorder {

    private const val TAG = "MirrorRecorder"

    /**
     * Created on the first complete response and reused afterwards.
     */
    private var congestionController: CongestionController? = null

    private const val KEY_CLICK_UI_START = "click_ui_start"
    private const val KEY_SEND_START_COMMAND = "send_start_command"

    /**
     * Maps the two key constants to System.currentTimeMillis() values for the current attempt.
     */
    private val processRecord = ArrayMap<String, Long>()

    private fun reset() {
        processRecord.clear()
    }

    fun recordProcessStart() {
        // Clearing drops a send-command mark left by an earlier attempt, so a report needs both
        // marks from this attempt.
        reset()
        processRecord[KEY_CLICK_UI_START] = System.currentTimeMillis()
        Logger.debug(TAG, "recordProcessStart: time = ${processRecord[KEY_CLICK_UI_START]}")
    }

    fun recordSendStartCommand() {
        processRecord[KEY_SEND_START_COMMAND] = System.currentTimeMillis()
        Logger.debug(TAG, "recordSendStartCommand: time = ${processRecord[KEY_SEND_START_COMMAND]}")
    }

    fun receiveServerResponse(mirrorStartStatisticsMessage: MirrorStartStatisticsMessage, timestamp: Long) {
        if (processRecord[KEY_CLICK_UI_START] == null || processRecord[KEY_SEND_START_COMMAND] == null) {
            return
        }
        if (congestionController == null) {
            congestionController = CongestionController()
        }

        // Client-only span from click to command sent; for example, a click at 1000 and a send at
        // 1250 give 250 ms.
        val holdUiTime = processRecord[KEY_SEND_START_COMMAND]!! - processRecord[KEY_CLICK_UI_START]!!
        // The total time is worked out by CongestionController from the client click time, the
        // server's receive and render times, and the caller's timestamp.
        val mirrorShowFrameTime = congestionController!!.calculateCastTimeMs(
                processRecord[KEY_CLICK_UI_START]!!,
                mirrorStartStatisticsMessage.receiveStartCommandTime,
                mirrorStartStatisticsMessage.firstFrameRenderedTime,
                timestamp
        )
        // Both operands come from the server clock, so any clock offset between the devices
        // cancels out; receive 5000 and render 5400 give 400 ms.
        val serverHandleTime = mirrorStartStatisticsMessage.firstFrameRenderedTime -
                mirrorStartStatisticsMessage.receiveStartCommandTime
        // The span on the server from the first codec input to the first rendered frame.
        val serverFirstFrameRenderTime = mirrorStartStatisticsMessage.firstFrameRenderedTime -
                mirrorStartStatisticsMessage.firstInputCodecTime
        Logger.debug(TAG, "receiveServerResponse: mirrorShowFrameTime = $mirrorShowFrameTime " +
                "serverHandleTime = $serverHandleTime serverFirstFrameRenderTime = $serverFirstFrameRenderTime clientWaitTime = $holdUiTime")

        FridayUtil.reportEventWithMap("client_quality_show_frame_time", mapOf(
                "server_version" to mirrorStartStatisticsMessage.serverVersion,
                "server_device_version" to mirrorStartStatisticsMessage.serverDeviceVersion,
                "server_device_customer" to mirrorStartStatisticsMessage.serverDeviceCustomer,
                "server_device_board" to mirrorStartStatisticsMessage.serverDeviceBoard,
                "total_time" to mirrorShowFrameTime,
                "server_handle_time" to serverHandleTime,
                "first_frame_rendered_time" to serverFirstFrameRenderTime,
                "client_wait_time" to holdUiTime
        ))
    }
}
