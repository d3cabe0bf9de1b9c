/*
 * Polymorphic qualifier for the QualifierAnnotation hierarchy; with no Retention meta-annotation
 * it gets class retention.
 */
package app.annotation;

import org.checkerframework.framework.qual.PolymorphicQualifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@PolymorphicQualifier(QualifierAnnotation.class)
@Target(value = {ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface QualifierTarget {
}
