package app.marker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация - маркер (времени выполнения) для классов и конструкторов.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,
	ElementType.CONSTRUCTOR})
public
@interface
ClassOrConstructorMarker
{
	// Пусто
}
