package com.renvivex.swstclient.module.device.model;

import com.renvivex.easiair.protocol.connect.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * The functions one client device (identity) is requesting and that wait for an answer.
 */
public class FunctionGroup {
    private String identity;
    private final List<Function> functions = new ArrayList<>();

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /** Adds the function, replacing a pending one of the same type. */
    public void addFunction(Function function) {
        removeFunction(function);
        functions.add(function);
    }

    /** Removes the pending function of the same type. */
    public void removeFunction(Function function) {
        for (int i = 0; i < functions.size(); i++) {
            if (functions.get(i).getType() == function.getType()) {
                functions.remove(i);
                return;
            }
        }
    }

    public int getCount() {
        return functions.size();
    }
}
