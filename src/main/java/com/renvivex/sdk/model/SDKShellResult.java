/*
 * Pairs an integer result code with a text message. The public two-argument constructor is the
 * only way to create one, and the setters can change both fields afterwards.
 */
package com.renvivex.sdk.model;

public class SDKShellResult {
    private int result;

    private String message;

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    private SDKShellResult() {

    }

    public SDKShellResult(int result, String message) {
        this();
        this.result = result;
        this.message = message;
    }
}
