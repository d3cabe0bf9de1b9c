package app.annotation;

import C2.E_2;
import C2.h_2;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

@E_2({})
@h_2
@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value = {java.lang.annotation.ElementType.TYPE_USE, java.lang.annotation.ElementType.TYPE_PARAMETER})
public @interface QualifierAnnotation {

    String[] value() default {};
}
