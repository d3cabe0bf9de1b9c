package app.marker;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.InvisibleQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация - маркер (времени компиляции)
 * для использований типов и параметров типов
 */
@Documented

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, // тип, параметр типа
})
@SubtypeOf({})
@DefaultQualifierInHierarchy
@InvisibleQualifier
@Retention(RetentionPolicy.SOURCE)
public
@interface
TypeUseMarker
{

}
