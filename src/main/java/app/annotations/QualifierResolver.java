/*
 * Maps an annotation instance and a value to a JSR-305 When result.
 */
package app.annotations;

import javax.annotation.Nonnull;

import java.lang.annotation.Annotation;

import javax.annotation.meta.When;

public interface QualifierResolver<A extends Annotation> {
    /**
     * The result must not be null; value carries no nullness annotation.
     */
    @Nonnull
    When resolveWhen(@Nonnull A annotation, Object value);
}
