/*
 * Message subtype carrying an int result code and a text failure reason, each held as plain state
 * that is set and read through its accessors.
 */
package com.renvivex.easiair.protocol;

public class BaseResponse extends Message {
    /**
     * This is the result code. No range is enforced here, and it stays 0 until setResultType is
     * called.
     */
    private int resultType;
    private String failReason;

    /**
     * 获取失败原因
     *
     * @return failReason;
     */
    public String getFailReason() {
        return failReason;
    }

    /**
     * 获取返回结果
     *
     * @return resultType;
     */
    public int getResultType() {
        return resultType;
    }

    /**
     * 设置失败原因
     *
     * @param failReason
     */
    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    /**
     * 设置返回结果
     *
     * @param resultType
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
