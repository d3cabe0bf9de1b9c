/*
 * Repeatable, inherited postcondition for methods and constructors: after a call, the expressions
 * in value carry QualifierAnnotation, and that qualifier's own value argument comes from fields.
 */
package app.annotation;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;
import org.checkerframework.framework.qual.QualifierArgument;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

@InheritedAnnotation
@PostconditionAnnotation(qualifier = QualifierAnnotation.class)
@Documented
@java.lang.annotation.Repeatable(value = SyncFields.SyncFieldsContainer.class)
@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SyncFields {

    // Passed on as the qualifier's value element; it does not name the annotated expressions.
    @QualifierArgument("value")
    String[] fields();

    // Expressions the postcondition holds for; by default only the receiver.
    String[] value() default {"this"};


    // Container that lets one method or constructor carry several SyncFields at once.
    @InheritedAnnotation
    @PostconditionAnnotation(qualifier = QualifierAnnotation.class)
    @Documented
    @Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
    @Target(value = {ElementType.METHOD, ElementType.CONSTRUCTOR})
    @interface SyncFieldsContainer {

        SyncFields[] value();
    }
}
