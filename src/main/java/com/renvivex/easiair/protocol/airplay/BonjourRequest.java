/*
 * Message carrying a single int authorization mode. With the inherited header excluded, this is
 * the only field Gson writes for it.
 */
package com.renvivex.easiair.protocol.airplay;

import com.renvivex.easiair.protocol.Message;

public class BonjourRequest extends Message {
    private int authorizeMode;// 验证方式

    /**
     * 获取验证方式
     *
     * @return 验证方式
     */
    public int getAuthorizeMode() {
        return authorizeMode;
    }

    /**
     * 设置验证方式
     *
     * @param authorizeMode 验证方式
     */
    public void setAuthorizeMode(int authorizeMode) {
        this.authorizeMode = authorizeMode;
    }
}
