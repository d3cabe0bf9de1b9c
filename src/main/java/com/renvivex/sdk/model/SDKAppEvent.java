/*
 * Annotation grouping two int marks, 0 and 1; CLASS retention keeps it out of runtime reflection.
 */
package com.renvivex.sdk.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SDKAppEvent {
    /**
     * 打开设置
     */
    int MARK_OPEN = 0;

    /**
     * 关闭设置
     */
    int MARK_FINISH = 1;
}
