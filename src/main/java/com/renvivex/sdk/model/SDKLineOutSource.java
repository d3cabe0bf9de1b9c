/*
 * Names the two line-out choices: earphone or line out.
 */
package com.renvivex.sdk.model;

public enum SDKLineOutSource {
    EARPHONE, LINE_OUT
}
