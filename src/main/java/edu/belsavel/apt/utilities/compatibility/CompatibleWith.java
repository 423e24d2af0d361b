package edu.belsavel.apt.utilities.compatibility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines a compatible version range for the coded class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CompatibleWith {

    /**
     * The name of the project.
     * @return the comparison version is obtained from system property {@code compatibility.projectName}
     */
    String project();

    /**
     * Optional param, defines last supported version (exclusive, i.e. {@code < vVersion}).
     * @return the method does not check for newer versions if the parameter is empty string.
     */
    String before() default "";

    /**
     * Optional param, defines first supported version (inclusive, i.e. {@code >= vVersion}).
     * @return the method does not check for older versions if the parameter is empty string.
     */
    String equalOrAfter() default "";
}
