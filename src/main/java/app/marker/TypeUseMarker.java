package app.marker;

import C2.E_2;
import C2.h_2;
import C2.q_2;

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
@E_2({})
@h_2
@q_2
@Retention(RetentionPolicy.SOURCE)
public
@interface
TypeUseMarker
{

}
