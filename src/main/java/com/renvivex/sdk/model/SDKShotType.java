/*
 * Chooses whether a shot holds video only, OSD only, or both.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public enum SDKShotType implements SDKParsable {
    VIDEO_ONLY, OSD_ONLY, VIDEO_AND_OSD
}
