/*
 * Message subtype carrying the host string and port of a forwarding server. The two fields are
 * independent and change only through their setters.
 */
package com.renvivex.easiair.protocol;

public class LcxServerResponse extends Message {
    private String lcxServerIp;
    /**
     * The port is held as a plain int with no range check, so values outside 0 to 65535 pass
     * through unchanged.
     */
    private int lcxServerPort;

    /**
     * 获取lcx转发服务器Ip
     *
     * @return lcxServerIp;
     */
    public String getLcxServerIp() {
        return lcxServerIp;
    }

    /**
     * 获取lcx转发服务器端口号
     *
     * @return lcxServerPort;
     */
    public int getLcxServerPort() {
        return lcxServerPort;
    }

    /**
     * 设置lcx转发服务器Ip
     *
     * @param lcxServerIp
     */
    public void setLcxServerIp(String lcxServerIp) {
        this.lcxServerIp = lcxServerIp;
    }

    /**
     * 设置lcx转发服务器端口号
     *
     * @param lcxServerPort
     */
    public void setLcxServerPort(int lcxServerPort) {
        this.lcxServerPort = lcxServerPort;
    }
}
