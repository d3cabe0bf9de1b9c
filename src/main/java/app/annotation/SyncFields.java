package app.annotation;

import C2.p_2;
import C2.w_2;
import C2.z_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

@p_2
@w_2(qualifier = QualifierAnnotation.class)
@Documented
@java.lang.annotation.Repeatable(value = SyncFields.SyncFieldsContainer.class)
@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SyncFields {

    @z_2("value")
    String[] fields();

    String[] value() default {"this"};


    @p_2
    @w_2(qualifier = QualifierAnnotation.class)
    @Documented
    @Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
    @Target(value = {ElementType.METHOD, ElementType.CONSTRUCTOR})
    @interface SyncFieldsContainer {

        SyncFields[] value();
    }
}
