package app.typeuse;

import C2.E_2;
import C2.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@q_2
@Target({})
@Retention(RetentionPolicy.SOURCE)
@Documented
@E_2({})
public
@interface
CheckerMarker
{
	// Пусто
}
