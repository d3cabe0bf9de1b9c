package app.annotation;

import C2.E_2;
import C2.F_2;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@E_2(QualifierAnnotation.class)
@F_2({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value = {java.lang.annotation.ElementType.TYPE_USE, java.lang.annotation.ElementType.TYPE_PARAMETER})
public @interface BoundedType {
}
