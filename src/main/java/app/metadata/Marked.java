/*
 * Runtime marker annotation that is itself annotated Scope and declares no attributes.
 */
package app.metadata;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Marked {
}
