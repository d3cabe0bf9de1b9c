/*
 * Runtime meta-annotation for annotation types that carries a list of classes, empty by default.
 */
package app.annotations2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface Restrict {
    Class<?>[] allowedTypes() default {};
}
