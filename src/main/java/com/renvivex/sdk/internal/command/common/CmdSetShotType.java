/*
 * Wraps one `SDKShotType`, given at construction and changeable through the setter.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKShotType;

/**
 * desc   : 设置截图类型
 */
public class CmdSetShotType implements SDKParsable {
    private SDKShotType shotType;

    private CmdSetShotType() {
    }

    public SDKShotType getShotType() {
        return shotType;
    }

    public void setShotType(SDKShotType shotType) {
        this.shotType = shotType;
    }

    /**
     * The type is stored unchecked, so a null `shotType` is kept as null. The private no-arg
     * constructor keeps outside code from skipping it.
     */
    public CmdSetShotType(SDKShotType shotType) {
        this();
        this.shotType = shotType;
    }
}
