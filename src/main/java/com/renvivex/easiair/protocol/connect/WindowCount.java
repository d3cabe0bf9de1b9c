/*
 * Carries one int, numOfWindows, on a protocol message, stored as given with no range check.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

public class WindowCount extends Message {
    private int numOfWindows;

    public int getNumOfWindows() {
        return numOfWindows;
    }

    public void setNumOfWindows(int numOfWindows) {
        this.numOfWindows = numOfWindows;
    }
}
