/*
 * Byte codes for keyboard input in two families. Key codes cover letters, digits, punctuation,
 * function, editing and arrow keys, numbered 4 to 82. Modifier codes use one bit each for Ctrl,
 * Shift, Alt and Win. Every value fits in a signed byte without wrapping, since the largest is 82.
 */
package com.renvivex.sdk.model;

/**
 * 键盘code
 */
public class SDKKeyboardCode {

    /**
     * Private and empty, so the class serves only as a namespace for constants.
     */
    private SDKKeyboardCode() {
        // do nothing
    }

    /**
     * Letters run from A=4 to Z=29 without gaps, so a letter's code is 4 plus its alphabet index;
     * for example, M is 4 + 12 = 16.
     */
    public static final byte FUNCTION_KEY_BOARD_A = 4;
    public static final byte FUNCTION_KEY_BOARD_B = 5;
    public static final byte FUNCTION_KEY_BOARD_C = 6;
    public static final byte FUNCTION_KEY_BOARD_D = 7;
    public static final byte FUNCTION_KEY_BOARD_E = 8;
    public static final byte FUNCTION_KEY_BOARD_F = 9;
    public static final byte FUNCTION_KEY_BOARD_G = 10;
    public static final byte FUNCTION_KEY_BOARD_H = 11;
    public static final byte FUNCTION_KEY_BOARD_I = 12;
    public static final byte FUNCTION_KEY_BOARD_J = 13;
    public static final byte FUNCTION_KEY_BOARD_K = 14;
    public static final byte FUNCTION_KEY_BOARD_L = 15;
    public static final byte FUNCTION_KEY_BOARD_M = 16;
    public static final byte FUNCTION_KEY_BOARD_N = 17;
    public static final byte FUNCTION_KEY_BOARD_O = 18;
    public static final byte FUNCTION_KEY_BOARD_P = 19;
    public static final byte FUNCTION_KEY_BOARD_Q = 20;
    public static final byte FUNCTION_KEY_BOARD_R = 21;
    public static final byte FUNCTION_KEY_BOARD_S = 22;
    public static final byte FUNCTION_KEY_BOARD_T = 23;
    public static final byte FUNCTION_KEY_BOARD_U = 24;
    public static final byte FUNCTION_KEY_BOARD_V = 25;
    public static final byte FUNCTION_KEY_BOARD_W = 26;
    public static final byte FUNCTION_KEY_BOARD_X = 27;
    public static final byte FUNCTION_KEY_BOARD_Y = 28;
    public static final byte FUNCTION_KEY_BOARD_Z = 29;
    /**
     * Digits 1 to 9 take 30 to 38 (the digit plus 29, e.g. 5 is 34), and 0 comes after 9 at 39
     * rather than before 1.
     */
    public static final byte FUNCTION_KEY_BOARD_1 = 30;
    public static final byte FUNCTION_KEY_BOARD_2 = 31;
    public static final byte FUNCTION_KEY_BOARD_3 = 32;
    public static final byte FUNCTION_KEY_BOARD_4 = 33;
    public static final byte FUNCTION_KEY_BOARD_5 = 34;
    public static final byte FUNCTION_KEY_BOARD_6 = 35;
    public static final byte FUNCTION_KEY_BOARD_7 = 36;
    public static final byte FUNCTION_KEY_BOARD_8 = 37;
    public static final byte FUNCTION_KEY_BOARD_9 = 38;
    public static final byte FUNCTION_KEY_BOARD_0 = 39;
    /**
     * Enter through right slash fill 40 to 49 in order.
     */
    public static final byte FUNCTION_KEY_BOARD_ENTER = 40;
    public static final byte FUNCTION_KEY_BOARD_ESC = 41;
    public static final byte FUNCTION_KEY_BOARD_BACKSPACE = 42;
    public static final byte FUNCTION_KEY_BOARD_TAB = 43;
    public static final byte FUNCTION_KEY_BOARD_SPACE = 44;
    public static final byte FUNCTION_KEY_BOARD_MINUS = 45;
    public static final byte FUNCTION_KEY_BOARD_PLUS = 46;
    public static final byte FUNCTION_KEY_BOARD_LEFT_SQUARE_BRACKET = 47;
    public static final byte FUNCTION_KEY_BOARD_RIGHT_SQUARE_BRACKET = 48;
    public static final byte FUNCTION_KEY_BOARD_RIGHT_SLASH = 49;
    /**
     * Numbering resumes at 51; no constant here takes 50.
     */
    public static final byte FUNCTION_KEY_BOARD_SEMICOLON = 51;
    public static final byte FUNCTION_KEY_BOARD_SINGLE_QUOTE_MARK = 52;
    public static final byte FUNCTION_KEY_BOARD_GRAVE_ACCENT = 53;
    public static final byte FUNCTION_KEY_BOARD_COMMA = 54;
    public static final byte FUNCTION_KEY_BOARD_STOP = 55;
    public static final byte FUNCTION_KEY_BOARD_LEFT_SLASH = 56;
    public static final byte FUNCTION_KEY_BOARD_CAPS_LOCK = 57;
    /**
     * F1 to F12 run from 58 to 69, so Fn is 57 + n; for example, F7 is 64.
     */
    public static final byte FUNCTION_KEY_BOARD_F1 = 58;
    public static final byte FUNCTION_KEY_BOARD_F2 = 59;
    public static final byte FUNCTION_KEY_BOARD_F3 = 60;
    public static final byte FUNCTION_KEY_BOARD_F4 = 61;
    public static final byte FUNCTION_KEY_BOARD_F5 = 62;
    public static final byte FUNCTION_KEY_BOARD_F6 = 63;
    public static final byte FUNCTION_KEY_BOARD_F7 = 64;
    public static final byte FUNCTION_KEY_BOARD_F8 = 65;
    public static final byte FUNCTION_KEY_BOARD_F9 = 66;
    public static final byte FUNCTION_KEY_BOARD_F10 = 67;
    public static final byte FUNCTION_KEY_BOARD_F11 = 68;
    public static final byte FUNCTION_KEY_BOARD_F12 = 69;
    public static final byte FUNCTION_KEY_BOARD_PRTSC_SYSRQ = 70;
    public static final byte FUNCTION_KEY_BOARD_SCROLL_LOCK = 71;
    public static final byte FUNCTION_KEY_BOARD_PAUSE_BREAK = 72;
    public static final byte FUNCTION_KEY_BOARD_INSERT = 73;
    public static final byte FUNCTION_KEY_BOARD_HOME = 74;
    public static final byte FUNCTION_KEY_BOARD_PAGE_UP = 75;
    public static final byte FUNCTION_KEY_BOARD_DELETE = 76;
    public static final byte FUNCTION_KEY_BOARD_END = 77;
    public static final byte FUNCTION_KEY_BOARD_PAGE_DOWN = 78;
    /**
     * The arrow keys take 79 to 82 in the order right, left, down, up.
     */
    public static final byte FUNCTION_KEY_BOARD_RIGHT = 79;
    public static final byte FUNCTION_KEY_BOARD_LEFT = 80;
    public static final byte FUNCTION_KEY_BOARD_DOWN = 81;
    public static final byte FUNCTION_KEY_BOARD_UP = 82;

    /**
     * Zero lies outside both families, since key codes start at 4 and the modifiers are 1, 2, 4
     * and 8, so it can't be mistaken for a real code.
     */
    public static final byte KEY_NONE = 0;

    /**
     * Each modifier is a distinct single bit, so several combine into one byte by OR: Ctrl with
     * Shift is 1 | 2 = 3, and all four give 15. With non-constant operands, the int result of |
     * needs a cast back to byte.
     */
    public static final byte CONTROL_KEY_BOARD_CTRL = 1;
    public static final byte CONTROL_KEY_BOARD_SHIFT = 2;
    /**
     * Alt has the same value, 4, as FUNCTION_KEY_BOARD_A, so a byte is only meaningful once it is
     * known whether it holds a key or a modifier.
     */
    public static final byte CONTROL_KEY_BOARD_ALT = 4;
    public static final byte CONTROL_KEY_BOARD_WIN = 8;
}
