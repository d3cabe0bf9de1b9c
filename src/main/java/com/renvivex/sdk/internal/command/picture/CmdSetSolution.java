/*
 * An SDKParsable command holding one SDKSolution value, set by its public constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetSolution implements SDKParsable {

    public ISDKPictureHelper.SDKSolution solution;

    /**
     * Private, so outside code must pass a solution when creating the command.
     */
    private CmdSetSolution(){}

    public CmdSetSolution(ISDKPictureHelper.SDKSolution solution) {
        this();

        this.solution = solution;
    }
}
