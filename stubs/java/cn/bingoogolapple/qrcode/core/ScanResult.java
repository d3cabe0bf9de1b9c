package cn.bingoogolapple.qrcode.core;

/**
 * Stand-in for BGAQRCode-Android's ScanResult (not on Maven Central): the decoded text of a scan.
 */
public class ScanResult {
    String result;

    public ScanResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
