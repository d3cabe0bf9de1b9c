/*
 * Selects sound output through the speaker, the headphone, or both.
 */
package com.renvivex.sdk.model;

public enum SDKSoundOutputType {
    /**
     * 万店通外放
     */
    SPEAKER,
    /**
     * 万店通通过耳机输出
     */
    HEADPHONE,
    /**
     * 万店通通过耳机和外放输出
     */
    ALL
}
