/*
 * Top qualifier of a Checker Framework hierarchy: it has no supertypes and applies wherever no
 * other qualifier is written.
 */
package app.annotation;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

@SubtypeOf({})
@DefaultQualifierInHierarchy
@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value = {java.lang.annotation.ElementType.TYPE_USE, java.lang.annotation.ElementType.TYPE_PARAMETER})
public @interface QualifierAnnotation {

    // Optional string arguments of the qualifier; empty when none are given.
    String[] value() default {};
}
