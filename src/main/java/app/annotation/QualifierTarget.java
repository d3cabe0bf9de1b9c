package app.annotation;

import C2.v_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@v_2(QualifierAnnotation.class)
@Target(value = {ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface QualifierTarget {
}
