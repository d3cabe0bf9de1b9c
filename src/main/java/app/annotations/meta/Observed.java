/*
 * Documented marker annotation kept at runtime, annotated Nonnull, that lists fields, methods and
 * parameters through TargetKinds rather than the standard Target.
 */
package app.annotations.meta;

import javax.annotation.Nonnull;

import app.annotations.TargetKinds;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Nonnull
@TargetKinds({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Observed {
}
