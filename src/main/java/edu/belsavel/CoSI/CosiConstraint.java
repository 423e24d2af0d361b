/*
 * Marks methods that Cosi.completeInitialization turns into AutoConstraints, naming the constraint
 * class and queue priority to use.
 */
package edu.belsavel.CoSI;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required, since Cosi finds these annotations by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
/** Methods annotated with <code>@CosiConstraint</code> will be translated into Constraint objects.
 *
 */
public @interface CosiConstraint {

    public Class<? extends AutoConstraint> constraintClass() default AutoConstraint.class;

    public int priority() default Constraint.DEFAULT_PRIORITY;
}
