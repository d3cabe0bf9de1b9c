/*
 * Payload holding one command string, set by the public constructor or setCommand; the private
 * no-argument constructor alone would leave it null.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdExecShellCommand implements SDKParsable {
    private String command;

    private CmdExecShellCommand() {
    }

    public CmdExecShellCommand(String command) {
        this();
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
