package com.renvivex.sdk.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retention : runtime
 * Target : for {@link java.lang.reflect.Method} only.
 * Thread mode: which mode the method will run at.
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnEventOfOS {

    /**
     * The thread mode which the final event handler will inject at.
     *
     * Default set to {@link ThreadMode#BACKGROUND}.
     */
    ThreadMode threadMode() default ThreadMode.BACKGROUND;

}
