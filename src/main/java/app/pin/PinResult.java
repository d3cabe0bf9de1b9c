/*
 * Mutable result of PIN parsing: a status and reason, plus an IP and port. One constructor fills
 * status with reason, the other fills status with IP and port; fields left unset keep Java
 * defaults.
 */
package app.pin;

public class PinResult {
    private int status;
    private int reason;
    private String ip;
    private int port;

    public PinResult(int status, int reason) {
        this.status = status;
        this.reason = reason;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }


    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PinResult(int status, String ip, int port) {
        this.status = status;
        this.ip = ip;
        this.port = port;
    }
}
