package app.annotations;

import app.qualifiers.Inherited;

import java.lang.annotation.Annotation;

import javax.annotation.meta.When;

public interface QualifierResolver<A extends Annotation> {
    @Inherited
    When resolveWhen(@Inherited A annotation, Object value);
}
