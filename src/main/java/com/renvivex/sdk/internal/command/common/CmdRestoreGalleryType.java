/*
 * Field-less command whose type alone distinguishes it from others.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 销毁实物展台
 */
public class CmdRestoreGalleryType implements SDKParsable {
    public CmdRestoreGalleryType() {

    }
}
