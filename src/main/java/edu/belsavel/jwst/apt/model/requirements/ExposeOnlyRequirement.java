/*
 * Models a parameterless special requirement that marks exposures to be taken without mechanism
 * commanding. It adds no fields of its own, so its formatted parameters are empty. It also
 * declares a runtime-visible type annotation, ExposeOnlyAllowed, for marking classes.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@LimitedAccessParametersManager.LimitedAccessParameter
public class ExposeOnlyRequirement extends AbstractJwstSpecialRequirement {

    /*===============================================================
     * Public methods.
     *===============================================================*/

    /*-----------------------------------------------
     * Construction.
     *-----------------------------------------------*/

    public ExposeOnlyRequirement() {
        super();

        // No properties are registered before initialization completes, since this requirement has
        // no fields.
        Cosi.completeInitialization(this, ExposeOnlyRequirement.class);
    }

    /*-----------------------------------------------
     * Getters and setters.
     *-----------------------------------------------*/

    @Override
    public String getRequirementNameForFormat() {
        return "Expose Only - No Mechanism Commanding";
    }

    public String getFormattedParameters() {
        return "";
    }

    /*===============================================================
     * Annotations.
     *===============================================================*/

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public static @interface ExposeOnlyAllowed {}

}
