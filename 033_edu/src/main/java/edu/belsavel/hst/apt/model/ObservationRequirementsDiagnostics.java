/*
 * Defines the shared static validators that check an ObservationRequirements' scheduling settings,
 * and addValidaters attaches them to an owner. The Validater instances report one fixed message on
 * the element returned by objectForDiagnostic whenever requiresDiagnostic returns true. The
 * MultiObjectStaticValidater instances instead do their own work in runValidation, calling
 * DiagnosticManager.ensureDiagnostic with the condition as the final argument. Each validator is
 * built with the property names it concerns, and the two requirement checks also name the Elements
 * property of BetweenFolder. The fields are static, so one instance of each serves every
 * ObservationRequirements and must read all its input from the object passed in.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.MultiObjectStaticValidater;
import edu.belsavel.util.diagnostics.Validater;

import java.util.List;

/**
 * Has only static members, so it is never instantiated and serves only as a holder for the
 * validators and their registration method.
 */
public class ObservationRequirementsDiagnostics implements HstObservationReqConstants
{
    //******************************************************************************
    //
    // VALIDATION METHODS
    //
    //******************************************************************************

    // absoluteOrientCheck: validater to flag overlapping OrientRanges
    
    protected static Validater sAbsoluteOrientCheck =
    new Validater(new String[]{"Orient"}, 
                  "Overlapping Orient ranges.", 
                  Validater.ERROR) {
                    // Hands the whole orient range list to OrientRanges.anyOverlap, so the test
                    // for which pairs overlap lives there. The cast assumes the validator is only
                    // ever registered on ObservationRequirements.
                    @Override
                    public boolean requiresDiagnostic(Diagnosable diagnosable)
                    {
                        // Is enable; does it require a diagnostic?
                        return (OrientRanges.anyOverlap(((ObservationRequirements)diagnosable).getOrientRanges()));
                    }  
                    // The error is reported against the orient ranges element rather than the
                    // requirements object as a whole.
                    @Override
                    protected Diagnosable objectForDiagnostic(Diagnosable diagnosable) { return ((ObservationRequirements)diagnosable).getOrientRangesElement(); }
                };
    // end absoluteOrientCheck
    
    // absoluteOrientInRangeCheck: validater to flag OrientRanges out of range.
    
    protected static Validater sAbsoluteOrientInRangeCheck =
                new Validater(new String[]{"Orient"}, 
                              "Orient Values must be between 0.0 and 360.0 inclusive", 
                              Validater.ERROR) {
                                @Override
                                public boolean requiresDiagnostic(Diagnosable diagnosable)
                                {
                                    // Is enable; does it require a diagnostic?
                                    boolean rval = false;
                                    // The other orient checks walk this same list, so one bad
                                    // range in a list of several is enough to raise each of them.
                                    List<OrientRange> orientRanges = ((ObservationRequirements)diagnosable).getOrientRanges();
                                    for (OrientRange orientRange : orientRanges)
                                    {
                                        // Stops at the first range outside the normal range. An
                                        // empty list leaves rval false, so no ranges means no
                                        // error.
                                        if (!orientRange.inNormalRange())
                                        {
                                            rval = true;
                                            break;
                                        }
                                    }
                                    return rval;
                                }  
                                @Override
                                protected Diagnosable objectForDiagnostic(Diagnosable diagnosable)
                                {
                                    return ((ObservationRequirements)diagnosable).getOrientRangesElement();
                                }
                            };
                            
    // absoluteOrientFullRangeCheck: validater to flag an OrientRange covering 0 to 360 degrees
    
    protected static Validater sAbsoluteOrientFullRangeCheck =
    new Validater(new String[]{"Orient"},
                  "Specifying a 0 to 360 degree range means no orient restrictions. Please remove the constraint.",
                  Validater.ERROR) {
                    @Override
                    public boolean requiresDiagnostic(Diagnosable diagnosable)
                    {
                        // Is enable; does it require a diagnostic?
                        boolean rval = false;
                        List<OrientRange> orientRanges = ((ObservationRequirements)diagnosable).getOrientRanges();
                        for (OrientRange orientRange : orientRanges)
                        {
                            // Rejects a range that spans the full circle, because such a range
                            // constrains nothing. This test is separate from the range-bounds
                            // check above, so a range can pass one and fail the other.
                            if (orientRange.fullRangeSpecified())
                            {
                                rval = true;
                                break;
                            }
                        }
                        return rval;
                    }  
                    @Override
                    protected Diagnosable objectForDiagnostic(Diagnosable diagnosable) { return ((ObservationRequirements)diagnosable).getOrientRangesElement(); }
                };
    // end absoluteOrientFullRangeCheck
    
    // afterByCheck:  When "After Observation By" is set, "After Observation" must 
    // also be set
    
    protected static MultiObjectStaticValidater sAfterByCheck =
            new MultiObjectStaticValidater(new Object[][]
                    {
                        {ObservationRequirements.class, new String[] {"After Observation",
                                                                      "After Observation By",
                                                                      "After Observation To"}}
                    })
    {
        // Both conditions are recomputed on every run and passed as the last argument instead of
        // being tested first. This means ensureDiagnostic is called for both keys whatever the
        // outcome, and the distinct string keys keep the two errors apart on the same
        // fAfterObservation element.
        @Override
        public void runValidation(Object diagnosable, Object triggeredBy, String propertyName)
        {
            ObservationRequirements observationReq = (ObservationRequirements)diagnosable;
            
            // A By or To value counts only when it is non-null and isSpecified, so a value object
            // that exists but is unspecified is treated as absent.
            boolean byHasValue = observationReq.getAfterObservationBy() != null && observationReq.getAfterObservationBy().isSpecified();
            // The first check below uses byHasValue != toHasValue as an exclusive-or. For example,
            // By set with To unset gives true and an error, while both set or both unset gives
            // false.
            boolean toHasValue = observationReq.getAfterObservationTo() != null && observationReq.getAfterObservationTo().isSpecified();
            
            // Check that user has the set both by and to together:
            DiagnosticManager.ensureDiagnostic(observationReq.fAfterObservation, "AfterByToCo-require", this, 
                                               Diagnostic.ERROR, "Must specify both a BY time and TO time or no times at all.",
                                               null, byHasValue != toHasValue);
            // Check that user has specified an actual Observation if they have
            // set either a BY or TO time:
            boolean timeWithoutObs = (observationReq.getParent() != null)
                                     && observationReq.getAfterObservation() == null 
                                     && (byHasValue || toHasValue);
            // Fires only when the requirements have a parent, no After Observation is chosen, and
            // a By or To time is set. An object with no parent never gets this error, even with
            // times and no observation.
            DiagnosticManager.ensureDiagnostic(observationReq.fAfterObservation, "AfterTimeWithoutObs", this, 
                                               Diagnostic.ERROR, "Can't specify a time without an Observation.",
                                               null, timeWithoutObs);
        }
    };
    // end afterByCheck
    
    // afterByTimesCheck:  When "After Observation By" and "After Observation To"
    // times are specified it doesn't make sense to allow By time >= To time
    
    protected static Validater sAfterByTimesCheck =
    new Validater(new String[] {"After Observation By",
                                "After Observation To"},
                  "AFTER Special Requirement BY time needs to be less than TO time.",
                  "AFTER Special Requirement BY time needs to be less than the TO time.",
                  Validater.ERROR)
    {
        
        // requiresDiagnostic: Is the validater enabled, does it require a diagnostic?
        
        @Override
        public boolean requiresDiagnostic(Diagnosable diagnosable)
        {
            // Stays false unless both times are specified, so a lone By or To is left to the
            // co-require check in sAfterByCheck.
            boolean rval = false;
            ObservationRequirements reqs = (ObservationRequirements)diagnosable;
            boolean byHasValue = 
                (reqs.getAfterObservationBy() != null && reqs.getAfterObservationBy().isSpecified());
            boolean toHasValue = 
                (reqs.getAfterObservationTo() != null && reqs.getAfterObservationTo().isSpecified()); 
            if (byHasValue && toHasValue)
            {
                // Both times are converted to days so that values entered in different units
                // compare correctly. For example, By 5 days and To 5 days gives 5 >= 5, which is
                // an error; By 2 and To 5 passes.
                double byTime = reqs.getAfterObservationBy().getValueInUnits("Days");
                double toTime = reqs.getAfterObservationTo().getValueInUnits("Days");
                rval = (byTime >= toTime);
            }
            return rval;
        }
        
        // The error is placed on the After Observation element, not on the By or To field.
        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable diagnosable) { return ((ObservationRequirements)diagnosable).fAfterObservation; }
    };           

    // sRequirementsCheck:  One of the scheduling constraints must be used, like 
    // shadow or "no constraints specified"
    
    protected static MultiObjectStaticValidater sRequirementsCheck = 
            new MultiObjectStaticValidater(new Object[][]
                    {{ObservationRequirements.class, new String[] {"No Scheduling Constraints",
                                                                   "Shadow",
                                                                   "Low Sky",
                                                                   "Same Orient",
                                                                   "Increase Scheduling Flexibility",
                                                                   "Orient",
                                                                   "After Observation",
                                                                   "After Observation By",
                                                                   "After Observation To"}},
                     {BetweenFolder.class, new String[] {"Elements"}}})
    {
        @Override
        public void runValidation(Object diagnosable, Object triggeredBy, String propertyName)
        {
            // Passes when No Constraints is checked or at least one constraint below is present.
            // Otherwise the error is raised on fNoConstraints.
            ObservationRequirements observationReq = (ObservationRequirements)diagnosable;
            
            // Improved scheduling counts only when it is exactly Boolean.TRUE, so null is treated
            // as off. Orient ranges and betweens count only when their list is non-null and
            // non-empty. For the after requirement only the observation itself is checked, not the
            // By or To times.
            boolean anyScheduleConstraint = 
                (observationReq.getShadow() || observationReq.getLowSky() || observationReq.getSameOrient() ||
                 Boolean.TRUE.equals(observationReq.getImprovedScheduling()) || 
                (   (observationReq.getOrientRanges() != null) &&
                    (observationReq.getOrientRanges().size() > 0)
                ) || 
                (
                    (observationReq.getBetweens() != null) &&
                    (observationReq.getBetweens().size() > 0)
                ) ||
                    (observationReq.getAfterObservation() != null));
            
            // For example, with nothing set and No Constraints unchecked, conditionMet is false
            // and the error appears. Checking No Constraints alone makes it true.
            boolean conditionMet = (observationReq.getNoConstraints() || anyScheduleConstraint);
            // The validator itself is passed as both key and source, in place of a string key.
            DiagnosticManager.ensureDiagnostic(observationReq.fNoConstraints, this, this, 
                                               Diagnostic.ERROR,
                                               ("Please specify your scheduling constraints or 'No Constraints' on " +
                                                "all Observation forms."), 
                                               null, !conditionMet);
        }
    };
    // end sRequirementsCheck
    
    // sRequirementsConflictCheck:  No other observation scheduling constraint
    // should be set when "No Constraints is specified.
    
    protected static MultiObjectStaticValidater sRequirementsConflictCheck = 
            new MultiObjectStaticValidater(new Object[][]
                    {{ObservationRequirements.class, new String[] {"No Scheduling Constraints",
                                                                   "Shadow",
                                                                   "Low Sky",
                                                                   "Same Orient",
                                                                   "Increase Scheduling Flexibility",
                                                                   "Orient",
                                                                   "After Observation",
                                                                   "After Observation By",
                                                                   "After Observation To"}},
                     {BetweenFolder.class, new String[] {"Elements"}}})
    {
        @Override
        public void runValidation(Object diagnosable, Object triggeredBy, String propertyName)
        {
            // Handles the opposite case to sRequirementsCheck: No Constraints checked while some
            // constraint is also set.
            ObservationRequirements observationReq = (ObservationRequirements)diagnosable;
            
            boolean noConstraintsExists = observationReq.getNoConstraints();
            boolean shadowExists = observationReq.getShadow();
            boolean lowSkyExists = observationReq.getLowSky();
            boolean sameOrientExists = observationReq.getSameOrient();
            boolean improvedScheduling = Boolean.TRUE.equals(observationReq.getImprovedScheduling());
            boolean orientsExists = ((observationReq.getOrientRanges() != null) &&
                                     (observationReq.getOrientRanges().size() > 0));
            boolean betweenExists = ((observationReq.getBetweens() != null) &&
                                     (observationReq.getBetweens().size() > 0));
            // Unlike sRequirementsCheck, a non-null By or To object counts here even without an
            // After Observation, and isSpecified is not consulted.
            boolean afterExists = 
                ((observationReq.getAfterObservation() != null) || 
                 (observationReq.getAfterObservationBy() != null) || 
                 (observationReq.getAfterObservationTo() != null));
            boolean constraintExists = (shadowExists || lowSkyExists || sameOrientExists ||
                    improvedScheduling || orientsExists  || betweenExists || afterExists);
            
            // Every field is re-evaluated on each run. fNoConstraints is flagged when any
            // constraint coexists with it, while each constraint field is flagged only for itself.
            // For example, No Constraints plus Shadow flags fNoConstraints and fShadow and passes
            // false for the other six.
            ensureDiagnosticHelper(observationReq.fNoConstraints, noConstraintsExists && constraintExists);
            ensureDiagnosticHelper(observationReq.fShadow, noConstraintsExists && shadowExists);
            ensureDiagnosticHelper(observationReq.fLowSky, noConstraintsExists && lowSkyExists);
            ensureDiagnosticHelper(observationReq.fSameOrient, noConstraintsExists && sameOrientExists);
            ensureDiagnosticHelper(observationReq.fImprovedScheduling, noConstraintsExists && improvedScheduling);
            ensureDiagnosticHelper(observationReq.getOrientRangesElement(), noConstraintsExists && orientsExists);
            ensureDiagnosticHelper(observationReq.fBetweens, noConstraintsExists && betweenExists);
            ensureDiagnosticHelper(observationReq.fAfterObservation, noConstraintsExists && afterExists);
        }
        
        // Every field gets the same message, keyed by this validator on that field's own element.
        private void ensureDiagnosticHelper(Diagnosable diagnosable, boolean constraintExists)
        {
            DiagnosticManager.ensureDiagnostic(diagnosable, this, this, Diagnostic.ERROR,
                    "You must remove scheduling constraints or uncheck 'No Scheduling Constraints'.",
                    null, constraintExists);
        }
    };
    // end sRequirementsConflictCheck
    
    //******************************************************************************
    //
    // METHODS
    //
    //******************************************************************************
    
    // addValidaters
    
    public static void addValidaters(ObservationRequirements owner)
    {
        // Validater instances go through addValidater and MultiObjectStaticValidater instances
        // through addMultiObjectValidater. The same static instances are added to every owner
        // passed in.
        owner.addValidater(sAbsoluteOrientCheck);
        owner.addValidater(sAbsoluteOrientInRangeCheck);
        owner.addValidater(sAbsoluteOrientFullRangeCheck);
        owner.addMultiObjectValidater(sAfterByCheck);
        owner.addValidater(sAfterByTimesCheck);
        owner.addMultiObjectValidater(sRequirementsCheck);
        owner.addMultiObjectValidater(sRequirementsConflictCheck);
    }
    // end addValidaters
    
}
