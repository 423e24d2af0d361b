package edu.belsavel.tina.lap;

import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interface for classes that check for limited access to Tina object values.
 */
public interface LimitedAccessParametersManager {

    /**
     * A lap manager should return true iff the indicated field with the indicated value are
     * allowed to be set in the indicated object.
     *
     * @param iObjectClass The class of the object that holds the field.
     * @param iField       The name of the field to be set.
     * @param iValue       The new value to be checked.
     * @return true iff the field with the new value is allowed.
     */
    boolean isAccessAllowed(Class iObjectClass, String iField, String iValue);

    /***
     * A lap manager should return true iff the indicated field of the indicated object is
     * allowed to be modified.
     *
     * @param iObjectClass The class of the object that holds the field.
     * @param iField       The name of the field to be set.
     * @return true iff the field value is allowed to be changed.
     */
    boolean isAccessAllowed(Class iObjectClass, String iField);

    /**
     * A lap manager should return true iff access to the indicated object class is allowed.
     *
     * @param iObjectClass The class of the object to be checked.
     * @return true iff access to the object is allowed.
     */
    boolean isAccessAllowed(Class iObjectClass);

    /**
     * Gives the field a diagnostic when it holds a value that needs a check and the document's
     * lap manager does not allow that value.
     */
    static <K> void addLapValueDiagnostic(CosiTinaField<K> iField, RequiresCheck<? super K> iRequiresCheck) {
        TinaCosiField.addLimitedAccessParameterValueDiagnostic((RequiresCheck<K>) iRequiresCheck, iField);
    }

    /**
     * A class is either RESTRICTED or UNRESTRICTED, depending on whether it carries
     * the {@link LimitedAccessParameter} annotation.
     */
    enum MODE {
        /**
         * RESTRICTED marks classes that carry LimitedAccessParameter; each constant stores that as
         * its flag.
         */
        RESTRICTED(true),
        UNRESTRICTED(false);

        private final boolean fIsRestricted;

        MODE(boolean iIsRestricted) {
            fIsRestricted = iIsRestricted;
        }

        public boolean isRestricted() {
            return fIsRestricted;
        }

        /**
         * Figure out the MODE to use from the argument class.
         *
         * @param iClass The class whose mode needs to be determined.
         * @return The MODE for this class.
         */
        public static <T>  MODE modeFromAnnotation(Class<T> iClass) {
            // getAnnotation sees the marker only because it has RUNTIME retention. It is not
            // @Inherited, so a subclass of an annotated class is UNRESTRICTED unless annotated
            // itself. Annotations on fields are not consulted here.
            return iClass.getAnnotation(LimitedAccessParameter.class) == null ? UNRESTRICTED : RESTRICTED;
        }

        /**
         * Is the argument class restricted?
         *
         * @param iClass Class to test
         * @return True iff the argument class is annotated as a limited access parameter.
         */
        public static <T>  boolean isRestricted(Class<T> iClass) {
            // Same test as modeFromAnnotation, so modeFromAnnotation(c).isRestricted() always
            // equals isRestricted(c).
            return  (iClass.getAnnotation(LimitedAccessParameter.class) != null);
        }

    }

    /**
     * Is the argument class restricted (annotated as a limited access parameter)?
     */
    static boolean isRestricted(Class<?> iClass) {
        return MODE.isRestricted(iClass);
    }

    /**
     * Annotation for classes and fields whose access is limited.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.FIELD })
    @interface LimitedAccessParameter {

    }

    /**
     * Optional interface for deciding whether an object must be checked
     * against the allowed values.
     */
    interface RequiresCheck<T> {

        /** Every value other than null is checked. */
        RequiresCheck<Object> CHECK_IF_NON_NULL = iObject -> iObject != null;

        /** Only the value true is checked. */
        RequiresCheck<Object> CHECK_IF_TRUE = iObject -> Boolean.TRUE.equals(iObject);

        /**
         * Should the iObject be checked?
         *
         * @param iObject The object to be checked.
         * @return true iff the object should be checked.
         */
        boolean shouldCheck(T iObject);

    }

}
