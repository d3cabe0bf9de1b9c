/*
 * Field-less command, so its type alone tells it apart.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * desc   : 设置实物展台源,要求完成切源
 */
public class CmdSetGalleryType implements SDKParsable {
    public CmdSetGalleryType() {

    }
}
