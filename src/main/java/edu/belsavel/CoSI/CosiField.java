/*
 * Runtime-retained annotation for fields holding a CosiObject. It names the equivalence test that
 * set() on that object uses, and Cosi.completeInitialization reads it from the field.
 */
package edu.belsavel.CoSI;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares how the CosiObject held in the annotated field compares values. The most derived
 * class's Cosi.completeInitialization call applies it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface CosiField {

    /**
     * With the IDENTITY default, any other instance counts as a change, even an equal one.
     */
    public CosiObject.EquivalenceTest equivalenceTest() default CosiObject.EquivalenceTest.IDENTITY;
}
