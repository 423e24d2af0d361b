/*
 * Adds JWST settings to the angular-rate timing window, including two checks of the rate against
 * moving-target speed limits. The limits are read into static fields once, when the class loads.
 * The overall maximum can be overridden by the max.moving.target.velocity system property. The
 * CoSI constraint addDiagnosticConstraints computes one applicability flag and registers two
 * diagnostics that capture it. The first is a warning against the science or survey limit, chosen
 * by proposal category. The second is an error against the overall maximum. Rates are given in
 * arcsec/s, and both checks multiply them by 1000 before comparing them with the limits.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularVelocityWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Collection;

public class JwstAngularVelocityWindow extends AngularVelocityWindow {

    // *****
    // Variable for JWST moving target velocity limits
    // *****
    protected static final double MAX_MOVING_TARGET_SCIENCE_VELOCITY = PrdManager.getInstance().getMaxMovingTargetScienceVelocity();
    /**
     * Read from PrdManager at class load, like the science limit above.
     */
    protected static final double MAX_MOVING_TARGET_SURVEY_VELOCITY = PrdManager.getInstance().getMaxMovingTargetSurveyVelocity();
    /**
     * A non-numeric property value makes Double.valueOf throw NumberFormatException during class
     * initialization.
     */
    protected static final double MAX_MOVING_TARGET_VELOCITY = System.getProperty("max.moving.target.velocity") != null
            ? Double.valueOf(System.getProperty("max.moving.target.velocity")) : PrdManager.getInstance().getMaxMovingTargetVelocity();

    // ARCSEC_TO_MILLIARCSEC_CONVERSION_CONSTANT constant used to convert arcsec/s to milli arcsec/s
    protected static final double ARCSEC_TO_MILLIARCSEC_CONVERSION_CONSTANT = 1000.0;

    /**
     * The second object is passed as null, so the window has only one object.
     */
    public JwstAngularVelocityWindow(String anObj1, String aCond, String aVal, String aWithin) {
        super(anObj1, null, aCond, aVal, aWithin, JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ANGRATE);
        addValidater(new JwstDefaultObserverCheck());

        Cosi.completeInitialization(this, JwstAngularVelocityWindow.class);
    }

    /**
     * Empty window whose observer is preset to "JWST".
     */
    public JwstAngularVelocityWindow() {
        super("JWST", JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ANGRATE);
        addValidater(new JwstDefaultObserverCheck());

        Cosi.completeInitialization(this, JwstAngularVelocityWindow.class);
    }

    @Override
    protected String getFormattedString(final boolean forAttachedVisit) {
        return getFormattedCommand("ANGULAR RATE", forAttachedVisit);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }

    

    /**
     * The flag requires observer "JWST", no second object, a condition of LESS THAN or GREATER
     * THAN, and a non-null velocity. It is captured when this constraint runs, so each diagnostic
     * sees the state of that run. Priority 20 is passed to CoSI as this constraint's priority.
     */
    @CosiConstraint(priority = 20)
    protected void addDiagnosticConstraints() {
        // Flag to evaluate the value of the fVelocity angular rate
        final boolean fFieldConfigApplicable = fObserver.get() != null && fObserver.getValueAsString().equals("JWST") && !fObject2.isSpecified()
                && fCondition.get() != null && (fCondition.getValue().equals("LESS THAN") || fCondition.getValue().equals("GREATER THAN")) && fVelocity.get() != null;

        /**
         * Diagnostic Constraint for tracking the moving target rates with respect to limits
         */
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAX_MOVING_TARGET_SCI_SUR_VELOCITY_EXCEEDED, this) {
            // Set the appropriate velocity for the maximum Moving Target rates for science/survey proposal
            // Instantiating tina proposal document to query proposal type
            final JwstProposalSpecification fProp = (JwstProposalSpecification) getTinaDocument();
            // The category is read when the diagnostic is created; with no proposal document it
            // stays null.
            final JwstProposalInformation.Category fCategory = (fProp != null) ? fProp.getProposalInformation().getCategory() : null;

            @Override
            public boolean isDiagNeeded() {
                // With no category, no limit can be chosen, so this diagnostic stays silent.
                if (fCategory == null) {
                    return false;
                }
                // Any category other than SURVEY uses the science limit
                final double velocityLimit = (fCategory.equals(JwstProposalInformation.Category.SURVEY)) ? MAX_MOVING_TARGET_SURVEY_VELOCITY : MAX_MOVING_TARGET_SCIENCE_VELOCITY;
                if (fFieldConfigApplicable) {
                    // Example: 0.05 arcsec/s becomes 50 milliarcsec/s.
                    final Double velocity = fVelocity.get() * ARCSEC_TO_MILLIARCSEC_CONVERSION_CONSTANT;
                    // With a category limit L and overall maximum M, a rate below L passes.
                    // Exactly L warns only for GREATER THAN with "Within". A rate between L and M
                    // warns. Exactly M warns unless the setting is GREATER THAN with "Within",
                    // which the error diagnostic reports instead. A rate above M is left to the
                    // error diagnostic.
                    if (velocity < velocityLimit) {
                        return false;
                    } else if (velocity == velocityLimit) {
                        // Check the conditions for velocity value to lie within the limit
                        return (fCondition.getValue().equals("GREATER THAN") && fWithin.getValue().equals("Within")) ? true : false;
                    } else if (velocity < MAX_MOVING_TARGET_VELOCITY) {
                        return true;
                    } else if (velocity == MAX_MOVING_TARGET_VELOCITY) {
                        return !(fCondition.getValue().equals("GREATER THAN") && fWithin.getValue().equals("Within")) ? true : false;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }


            @Override
            public Object[] getDiagStringArgs() {
                // The second argument is extra text for SURVEY programs; it is empty for every
                // other category.
                if (fCategory.equals(JwstProposalInformation.Category.SURVEY)) {
                    return new Object[] {MAX_MOVING_TARGET_SURVEY_VELOCITY, " for SURVEY programs"};
                } else {
                    return new Object[] {MAX_MOVING_TARGET_SCIENCE_VELOCITY, ""};
                }
            }

            @Override
            public Severity getSeverity() {
                // Exceeding the category limit is only a warning; passing the overall maximum is
                // the error below.
                return Severity.WARNING;
            }


            @Override
            public DiagnosticConstraintTextSource getCurrentTextSource() {
                return JwstDiagnosticText.MAX_MOVING_TARGET_SCI_SUR_VELOCITY_EXCEEDED;
            }
        });


        // Error when the milliarcsec/s rate is above the overall maximum, or equal to it with
        // GREATER THAN and "Within". The same applicability flag is used, but the proposal
        // category is not.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAX_MOVING_TARGET_VELOCITY_EXCEEDED, this) {


            @Override
            public boolean isDiagNeeded() {
                if (fFieldConfigApplicable) {
                    final Double velocity = fVelocity.get() * ARCSEC_TO_MILLIARCSEC_CONVERSION_CONSTANT;
                    if (velocity < MAX_MOVING_TARGET_VELOCITY) {
                        return false;
                    } else if (velocity == MAX_MOVING_TARGET_VELOCITY) {
                        return ((fCondition.getValue().equals("GREATER THAN") && fWithin.getValue().equals("Within"))) ? true : false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            }


            @Override
            public Object[] getDiagStringArgs() {
                // The overall maximum is the single format argument, after any system-property
                // override.
                return new Object[] {MAX_MOVING_TARGET_VELOCITY};
            }


            @Override
            public Severity getSeverity() {
                return Severity.ERROR;
            }
        });

    }
}
