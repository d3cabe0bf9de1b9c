/*
 * Checker Framework qualifier with no supertypes and an empty target list, kept only in source and
 * hidden from checker messages.
 */
package app.typeuse;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.InvisibleQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@InvisibleQualifier
@Target({})
@Retention(RetentionPolicy.SOURCE)
@Documented
@SubtypeOf({})
public
@interface
CheckerMarker
{
	// Пусто
}
