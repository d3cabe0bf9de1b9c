/*
 * Qualifier annotation kept at runtime, whose value string defaults to empty.
 */
package app.metadata;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface Named {
	String value() default "";
}
