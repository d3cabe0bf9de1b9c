package com.renvivex.easiair.protocol.airplay;

import com.renvivex.easiair.protocol.Message;

/**
 * Screen-casting state message. All three fields are kept by MessageExclusion, and each holds 0 or
 * null until set.
 */
public class AirplayState extends Message {
    private int state;
    private int type;
    private String additionalInfo;

    /**
     * 获取附加信息
     *
     * @return 附加信息
     */
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * 获取投屏状态
     *
     * @return 状态
     */
    public int getState() {
        return state;
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置附加信息
     *
     * @param additionalInfo
     */
    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /**
     * 设置投屏状态
     *
     * @param state 状态
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 设置类型
     *
     * @param type 类型
     */
    public void setType(int type) {
        this.type = type;
    }
}
