/*
 * Generates and parses PIN strings through a native library that is loaded when the class
 * initialises. A process-wide flag chooses between the hex and the non-hex native routines, so a
 * setHexMode call affects every later generatePin and parsePin call.
 */
package com.renvivex.pinlib;

import java.util.Map;

public class PINManager {
    private static boolean hexMode = false;

    static {
        // Runs once, when the class is first used. If the library cannot be loaded, the class
        // fails to initialise and none of its methods can be called.
        System.loadLibrary("pin");
    }

    private PINManager() {

    }

    public static void setHexMode(boolean hexMode) {
        PINManager.hexMode = hexMode;
    }

    public static String generatePin(int length, int seed) {
        if (hexMode) {
            return generateHexPIN(length, seed);
        }
        return generatePIN(length, seed);
    }

    public static Map<String, Integer> parsePin(String pin, int seed) {
        if (hexMode) {
            return parseHexPIN(pin, seed);
        }
        return parsePIN(pin, seed);
    }

    public static native String generatePIN(int length, int seed);

    public static native String generateHexPIN(int length, int seed);

    public static native Map<String, Integer> parsePIN(String pin, int seed);

    public static native Map<String, Integer> parseHexPIN(String pin, int seed);
}
