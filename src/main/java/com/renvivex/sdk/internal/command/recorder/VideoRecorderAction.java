/*
 * Lists the recorder actions a command can carry; adding or reordering constants changes their
 * ordinal values.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum VideoRecorderAction implements SDKParsable {
    WAKEUP_VR, START_RECORDER, PAUSE_RECORDER, FINISH_RECORDER, CLOSE_VR, LOCK_VR, UNLOCK_VR,
    VR_STATE, GET_VR_IP, SET_VR_ETH,
    VR_STATE_CHANGE, LOCK_STATE_CHANGE,
}
