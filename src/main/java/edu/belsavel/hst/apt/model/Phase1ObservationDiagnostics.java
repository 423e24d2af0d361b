/*
 * Attaches consistency checks to one Phase1Observation and posts error diagnostics on the specific
 * fields that conflict. Static Validater instances each test one special requirement against the
 * others. Three anonymous MultiObjectValidaters check pure-parallel instrument configurations and
 * whether a parallel shares the primary's instrument. A method annotated as a Cosi constraint
 * handles the "Increase Scheduling Flexibility" conflicts. The primary-side and parallel-side
 * instrument checks are linked: the primary-side check fires an internal property event on every
 * sibling observation, and the parallel-side check watches that event, so changing the primary
 * re-evaluates every parallel.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.MultiObjectValidater;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.util.List;

/**
 * Diagnostics for the Phase1Observation Class.
 */
public class Phase1ObservationDiagnostics implements HstPhase1ObsConstants, DiagnosticSource {

    /**
     * Set once in the constructor; every instance-level check reads from it and posts diagnostics
     * on its fields.
     */
    private Phase1Observation fObs;

    /**
     * Used only within this class: conflictingInstrumentParallels fires it on sibling
     * observations, and ensureCorrectParallelDetector lists it among its watched Phase1Observation
     * properties, so firing it reruns the parallel-side check.
     */
    private static final String INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT = "INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT";

    public void diagnosticAdded(Object source, Diagnostic diagnostic) {
        // Nothing to do
    }

    public void diagnosticRemoved(Object source, Diagnostic diagnostic) {
        // Nothing to do
    }

    public String getDiagnosticSourceName() {
        return "";
    }

    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    /**
     * Both instrument-clash validaters write through this one key, so the primary side and the
     * parallel side set the same diagnostic on a detector object. The boolean decides whether the
     * error should be present, and false clears an earlier one.
     */
    private void ensureParallelInstrumentDiagnostic(ConstrainedString source, boolean badBehavior) {
        DiagnosticManager.ensureDiagnostic(source, "Phase1ObservationParallelUsesSameDetectorCheck", this, Severity.ERROR, "The Parallel Observation's instrument may not be the same as the Primary Observation's instrument.",
                "The Parallel Observation's instrument may not be the same as the Primary Observation's instrument.", badBehavior);
    }

    /**
     * Annotated with priority 20 and not called anywhere in this class. Each conflict flag is
     * computed once and posted on both fields involved, so the error appears on whichever field
     * the user edits. A null Boolean counts as false through Boolean.TRUE.equals, so improved
     * scheduling true with CVZ null gives no CVZ conflict.
     */
    @CosiConstraint(priority = 20)
    private void ensureImproveSchedulingConflictDiagnostics() {
        ObservationRequirements requirements = fObs.getRequirements();
        boolean improvedScheduling = Boolean.TRUE.equals(requirements.getImprovedScheduling());

        // "Increase Scheduling Flexibility" conflicts with CVZ.
        boolean cvz = Boolean.TRUE.equals(fObs.getCVZ());
        boolean cvzConflict = improvedScheduling && cvz;
        // The same key on two different objects yields two separate diagnostics, one per field,
        // both driven by cvzConflict.
        DiagnosticManager.ensureDiagnostic(requirements.fImprovedScheduling, "ImproveSchedConflict-CVZ", this,
                Diagnostic.ERROR, "\"Increase Scheduling Flexibility\" is inconsistent with CVZ.", null,
                cvzConflict);
        DiagnosticManager.ensureDiagnostic(fObs.fCVZ, "ImproveSchedConflict-CVZ", this, Diagnostic.ERROR,
                "\"Increase Scheduling Flexibility\" is inconsistent with CVZ.", null, cvzConflict);

        // "Increase Scheduling Flexibility" is not appropriate for pure parallels.
        boolean pureParallel = Boolean.TRUE.equals(fObs.getPureParallel());
        boolean pureParConflict = improvedScheduling && pureParallel;
        DiagnosticManager.ensureDiagnostic(requirements.fImprovedScheduling, "ImproveSchedConflict-PurePar", this,
                Diagnostic.ERROR,
                "\"Increase Scheduling Flexibility\" is not appropriate for Pure Parallel proposals.", null,
                pureParConflict);
        DiagnosticManager.ensureDiagnostic(fObs.fPureParallel, "ImproveSchedConflict-PurePar", this, Diagnostic.ERROR,
                "\"Increase Scheduling Flexibility\" is not appropriate for Pure Parallel proposals.", null,
                pureParConflict);

        // "Increase Scheduling Flexibility" is redundant for large programs.
        if (fObs.getTinaDocument() != null) {
            List children = fObs.getTinaDocument().getChildren(ProposalInformation.class);
            try {
                // Reads only the first ProposalInformation child. If it is not the HST subtype,
                // the cast fails and no Large diagnostic is set; with assertions disabled the
                // catch block does nothing further.
                HstProposalInformation hpi = (HstProposalInformation) children.get(0);
                boolean isLarge = hpi.isLarge();
                // Unlike the CVZ and Pure Parallel cases, this conflict is posted only on the
                // improved-scheduling field.
                boolean isLargeConflict = improvedScheduling && isLarge;
                DiagnosticManager.ensureDiagnostic(requirements.fImprovedScheduling, "ImproveSchedConflict-Large",
                        this, Diagnostic.ERROR, "\"Increase Scheduling Flexibility\" is redundant for Large Programs.",
                        null, isLargeConflict);
            } catch (ClassCastException cce) {
                // Only HST Proposal Info can be cast to HstProposalInformation
                //   If we're not HST then do not enforce this constraint.
                assert (false) : "This should only be run on HST.";
            }
        }
    }

    /**
     * fObs must be assigned before the validaters are created, because their bodies read it.
     * Cosi.completeInitialization is called last, after every validater is attached.
     */
    public Phase1ObservationDiagnostics(Phase1Observation source) {

        fObs = source;

        // These validaters are static and shared by all observations. Each one casts its source
        // argument instead of using fObs, so the same instance can serve many observations.
        fObs.addValidater(sTOOCheck);
        fObs.addValidater(sCPARCheck);
        fObs.addValidater(sPPARCheck);
        fObs.addValidater(sCVZCheck);
        fObs.addValidater(sSHDCheck);
        fObs.addValidater(sLOWCheck);
        fObs.addValidater(sFGSParallelCheck);

        // Pure parallels are only allowed with certain instrument configurations.
        MultiObjectValidater purePar = new MultiObjectValidater(new Object[][] { { Phase1Observation.class, new String[] { "Pure Parallel", "Instrument Setup(s)" } } }) {

            // Both entry points recompute from the current state and ignore which property
            // changed.
            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object source, String propertyName) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                // The error is posted on the pure-parallel field whenever isPureParallelAllowed
                // returns false.
                DiagnosticManager.ensureDiagnostic(fObs.fPureParallel, "Phase1PropPureParallelLegalConfigsCheck",
                        this, Severity.ERROR, "Pure Parallel Proposals are only valid with the following configurations: ACS/WFC, WFC3/UVIS, and WFC3/IR",
                        "Pure Parallel Proposals are only valid with the following configurations: ACS/WFC, WFC3/UVIS, and WFC3/IR", !isPureParallelAllowed());
            }

            // Returns true when pure parallel is off or null. Otherwise every configuration must
            // match one of the three listed strings exactly. For example, pure parallel true with
            // configs "ACS/WFC" and any other value gives false. An empty configuration list gives
            // true.
            private boolean isPureParallelAllowed() {
                if (!Boolean.TRUE.equals(fObs.getPureParallel())) {
                    return true;
                }
                for (Phase1Config inst : fObs.getInstrConfigs()) {
                    if (!("ACS/WFC".equals(inst.getConfig())
                            || "WFC3/UVIS".equals(inst.getConfig()) || "WFC3/IR".equals(inst.getConfig()))) {
                        return false;
                    }
                }
                return true;
            }
        };
        fObs.addMultiObjectValidater(purePar);

        // Ensures that if this observation is a parallel of some primary observation
        // then it does not use the same instrument as the primary.
        MultiObjectValidater ensureCorrectParallelDetector = new MultiObjectValidater(new Object[][] {
                {
                    Phase1Observation.class,
                    new String[] {
                        "Coordinated Parallel",
                        INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT
                    }
                },
                {
                    AladinPhase1Requirements.class,
                    new String[] { "Detector" }
                }
        }) {

            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object source, String propertyName) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                boolean parallelUsedSameInstrument = false;

                // getPrimaryExposure is compared by identity with this observation's own
                // requirements to tell whether another observation is the primary.
                AladinPhase1Requirements primaryExposure = (AladinPhase1Requirements) fObs.getAladinPhase1Requirements().getPrimaryExposure();

                // Only applies when some other observation is the primary.
                if ((primaryExposure != null) && (primaryExposure != fObs.getAladinPhase1Requirements())) {
                    // Now we can compare primary to parallel exposure.
                    Phase1Observation primaryObservation = (Phase1Observation) primaryExposure.getParent();

                    String parallelDetector = fObs.getAladinPhase1Requirements().getInstrumentName();
                    String primaryDetector = primaryObservation.getAladinPhase1Requirements().getInstrumentName();

                    // A null primary instrument never flags. A null parallel instrument against a
                    // non-null primary makes equals false, so it never flags either.
                    if (primaryDetector != null) {
                        if (primaryDetector.equals(parallelDetector)) {
                            parallelUsedSameInstrument = true;
                        }
                    }
                }

                // Called on every run, including when no other observation is primary, so a stale
                // clash error is cleared once the instruments differ.
                ensureParallelInstrumentDiagnostic(fObs.getAladinPhase1Requirements().getDetectorObject(),
                        parallelUsedSameInstrument);
            }

        };
        fObs.addMultiObjectValidater(ensureCorrectParallelDetector);

        // Primary-side check. It reruns when Detector or any observation-chooser property on a
        // requirements object changes.
        MultiObjectValidater conflictingInstrumentParallels = new MultiObjectValidater(new Object[][] {
                {
                    AladinPhase1Requirements.class,
                    new String[] { "Detector" }
                },
                {
                    AladinPhase1Requirements.class,
                    AladinPhase1Requirements.getObservationChooserNames()
                }
        }) {

            public void runAllValidation() {
                ensureDiagnostic();
            }

            public void runValidation(Object source, String propertyName) {
                ensureDiagnostic();
            }

            private void ensureDiagnostic() {
                boolean iAmThePrimaryObservation = false;

                AladinPhase1Requirements primaryExposure = (AladinPhase1Requirements) fObs.getAladinPhase1Requirements().getPrimaryExposure();
                // Identity comparison: this branch runs only when this observation's own
                // requirements are the primary exposure.
                if ((primaryExposure != null) && (primaryExposure == fObs.getAladinPhase1Requirements())) {
                    // The current observation is the primary exposure.
                    // Therefore, each parallel must not use the same detector as the primary.
                    iAmThePrimaryObservation = true;
                }

                if (iAmThePrimaryObservation) {
                    String parallelDetector;

                    // Iterate through the parallels.
                    for (int childIndex = 0; childIndex < 3; childIndex++) {
                        // Grab the child chooser and the observation it is hosting.
                        AladinObservationChooser choo = fObs.getAladinPhase1Requirements().getObservationChooser(childIndex);
                        if (choo.getValue() != null) {
                            parallelDetector = ((Phase1Observation) choo.getValue()).getAladinPhase1Requirements().getInstrumentName();
                            // The primary's instrument is read again on each pass, so the
                            // comparison always uses its current value.
                            String primsPrimary = fObs.getAladinPhase1Requirements().getInstrumentName();

                            boolean badBehavior = false;

                            if (primsPrimary != null) {
                                // Some primary exposure has been defined.
                                if (primsPrimary.equals(parallelDetector)) {
                                    badBehavior = true;
                                }
                            }

                            // apply this diagnostic to the parallel observation's detector.
                            ensureParallelInstrumentDiagnostic(
                                        ((Phase1Observation) choo.getValue()).getAladinPhase1Requirements().getDetectorObject(),
                                        badBehavior);

                        }
                    }
                    // brute force method to set parallel instrument validity
                    // if a proposer sets all three parallel to instruments different from the primary
                    // and then decides to change the primary to match the second parallel
                    // we need to indicate that the first parallel is now legal 
                    // each child diagnostic does not know the value of other children
                    // so just examine each parent observation that has a parallel child
                    // and see if there is also a shared primary

                    if (primaryExposure == null) {
                        return;
                    }
                    // this is the primary.
                    Phase1Observation primaryObservation = (Phase1Observation) primaryExposure.getParent();
                    // The steps up to the parent observation and then to the container both stop
                    // quietly if the object is not attached.
                    if (primaryObservation == null) {
                        return;
                    }
                    Observations observations = (Observations) primaryObservation.getParent();
                    if (observations == null) {
                        return;
                    }

                    // for every sibling Phase1Observation
                    for (Phase1Observation sinkingLeft : observations.getChildren(Phase1Observation.class)) {
                        // fire a local change event to trigger revalidation of all children
                        sinkingLeft.firePropertyChange(
                            new PropertyChangeEvent(sinkingLeft,
                                INTERNAL_PARALLEL_VALIDATER_REFRESH_EVENT,
                                    null, null));
                    }
                }
            }
        };
        fObs.addMultiObjectValidater(conflictingInstrumentParallels);
        Cosi.completeInitialization(this, Phase1ObservationDiagnostics.class);
    }

    /**
     * Flags when the configurations object already carries diagnostics of its own, and reports the
     * error on that object rather than on the observation.
     */
    protected static Validater sUVFLATTargetCheck = new Validater(new String[] { "Instrument Setup(s)" }, "Incomplete or erroneous instrument configuration", Validater.ERROR) {

        @Override
        public boolean requiresDiagnostic(Diagnosable source) {
            Phase1Observation obs = (Phase1Observation) source;
            return obs.fConfigs.hasDiagnostics();
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable source) {
            return ((Phase1Observation) source).fConfigs;
        }

    };

    /**
     * The Target of Opportunity Special Requirement can only be combined with Coordinated Parallel or Duplication.
     */
    protected static Validater sTOOCheck = new Validater(new String[] { "Target of Opportunity", "Pure Parallel", "CVZ", "Shadow",
            "Low Sky" }, "Target of Opportunity is only allowed to be combined with Coordinated Parallel and Duplication.", Validater.ERROR) {

        // Each Boolean flag is copied only when non-null, so an unset property counts as false.
        // Coordinated Parallel is not read, so combining it with Target of Opportunity never
        // flags.
        @Override
        public boolean requiresDiagnostic(Diagnosable source) {
            Phase1Observation obs = (Phase1Observation) source;
            ObservationRequirements spec = obs.getRequirements();
            boolean pp = false;
            boolean cv = false;
            boolean sh = false;
            boolean ls = false;

            boolean too = obs.isTargetOfOpportunity();
            if (obs.getCVZ() != null) {
                cv = obs.getCVZ();
            }
            if (spec.getLowSky() != null) {
                ls = spec.getLowSky();
            }
            if (obs.getPureParallel() != null) {
                pp = obs.getPureParallel();
            }
            if (spec.getShadow() != null) {
                sh = spec.getShadow();
            }

            // Example: Target of Opportunity true and Low Sky true gives true, and the error lands
            // on the Target of Opportunity field. Target of Opportunity alone gives false.
            return (too && (pp || cv || sh || ls));
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable source) {
            return ((Phase1Observation) source).fTargetOfOpportunity;
        }

    };

    /**
     * Coordinated Parallel can only be combined with Target of Opportunity, CVZ, and Duplication.
     */
    protected static Validater sCPARCheck = new Validater(new String[] { "Coordinated Parallel", "Pure Parallel", "Shadow", "Low Sky" },
            "Coordinated Parallel is only allowed to be combined with Target of Opportunity, CVZ, and Duplication.", Validater.ERROR) {

        // Target of Opportunity and CVZ are not read, so those combinations with Coordinated
        // Parallel never trigger this check.
        @Override
        public boolean requiresDiagnostic(Diagnosable source) {
            Phase1Observation obs = (Phase1Observation) source;
            ObservationRequirements spec = obs.getRequirements();
            boolean cp = false;
            boolean pp = false;
            boolean ls = false;
            boolean sh = false;

            if (obs.getCoordinatedParallel() != null) {
                cp = obs.getCoordinatedParallel();
            }
            if (spec.getLowSky() != null) {
                ls = spec.getLowSky();
            }
            if (obs.getPureParallel() != null) {
                pp = obs.getPureParallel();
            }
            if (spec.getShadow() != null) {
                sh = spec.getShadow();
            }
            // Example: Coordinated Parallel true with Shadow true flags the Coordinated Parallel
            // field. With only CVZ set alongside it, nothing is flagged.
            return (cp && (pp || sh || ls));
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable source) {
            return ((Phase1Observation) source).fCoordinatedParallel;
        }

    };

    /**
     * Pure Parallel can only be combined with Duplication.
     */
    protected static Validater sPPARCheck = new Validater(new String[] { "Target of Opportunity", "Coordinated Parallel", "Pure Parallel",
            "CVZ", "Shadow", "Low Sky" }, "Pure Parallel is only allowed to be combined with Duplication.", Validater.ERROR) {

        // Reads every special requirement except Duplication, so any other flag set alongside Pure
        // Parallel triggers the error.
        @Override
        public boolean requiresDiagnostic(Diagnosable source) {
            Phase1Observation obs = (Phase1Observation) source;
            ObservationRequirements spec = obs.getRequirements();
            boolean too = false;
            boolean cp = false;
            boolean cv = false;
            boolean ls = false;
            boolean pp = false;
            boolean sh = false;

            too = obs.isTargetOfOpportunity();
            if (obs.getCoordinatedParallel() != null) {
                cp = obs.getCoordinatedParallel();
            }
            if (obs.getCVZ() != null) {
                cv = obs.getCVZ();
            }
            if (spec.getLowSky() != null) {
                ls = spec.getLowSky();
            }
            if (obs.getPureParallel() != null) {
                pp = obs.getPureParallel();
            }
            if (spec.getShadow() != null) {
                sh = spec.getShadow();
            }
            // Example: Pure Parallel true and CVZ true gives true, and the error goes on the Pure
            // Parallel field. The CVZ check reports the same pair on the CVZ field.
            return (pp && (too || cp || cv || sh || ls));
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable source) {
            return ((Phase1Observation) source).fPureParallel;
        }

    };

    /**
     * CVZ can only be combined with Coordinated Parallel and Duplication.
     */
    protected static Validater sCVZCheck = new Validater(new String[] { "Target of Opportunity", "Pure Parallel", "CVZ", "Shadow",
            "Low Sky" }, "CVZ is only allowed to be combined with Coordinated Parallel and Duplication.", Validater.ERROR) {

        // Coordinated Parallel is not consulted, so CVZ combined with it stays legal.
        @Override
        public boolean requiresDiagnostic(Diagnosable source) {
            Phase1Observation obs = (Phase1Observation) source;
            ObservationRequirements spec = obs.getRequirements();
            boolean too = false;
            boolean cv = false;
            boolean sh = false;
            boolean pp = false;
            boolean ls = false;

            too = obs.isTargetOfOpportunity();
            if (obs.getCVZ() != null) {
                cv = obs.getCVZ();
            }
            if (spec.getLowSky() != null) {
                ls = spec.getLowSky();
            }
            if (obs.getPureParallel() != null) {
                pp = obs.getPureParallel();
            }
            if (spec.getShadow() != null) {
                sh = spec.getShadow();
            }

            // Example: CVZ true with Target of Opportunity true flags the CVZ field here, and
            // sTOOCheck flags the Target of Opportunity field for the same pair.
            return (cv && (too || pp || sh || ls));
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable source) {
            return ((Phase1Observation) source).fCVZ;
        }

    };

    /**
     * Shadow can only be combined with Low Sky and Duplication.
     */
    protected static Validater sSHDCheck = new Validater(new String[] { "Target of Opportunity", "Coordinated Parallel", "Pure Parallel", "CVZ",
            "Shadow" }, "Shadow is only allowed to be combined with Low Sky and Duplication.", Validater.ERROR) {

        // Low Sky is neither read nor watched, so Shadow combined with Low Sky never flags.
        @Override
        public boolean requiresDiagnostic(Diagnosable source) {
            Phase1Observation obs = (Phase1Observation) source;
            ObservationRequirements spec = obs.getRequirements();
            boolean too = false;
            boolean cp = false;
            boolean cv = false;
            boolean pp = false;
            boolean sh = false;

            too = obs.isTargetOfOpportunity();
            if (obs.getCoordinatedParallel() != null) {
                cp = obs.getCoordinatedParallel();
            }
            if (obs.getCVZ() != null) {
                cv = obs.getCVZ();
            }
            if (obs.getPureParallel() != null) {
                pp = obs.getPureParallel();
            }
            if (spec.getShadow() != null) {
                sh = spec.getShadow();
            }

            // Example: Shadow true with Coordinated Parallel true gives true. Shadow true with
            // only Low Sky set gives false.
            return (sh && (too || cp || pp || cv));
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable source) {
            // The error attaches to the shadow field inside the requirements object rather than to
            // a field of the observation itself.
            return ((Phase1Observation) source).fRequirements.fShadow;
        }

    };

    /**
     * Low Sky can only be combined with Shadow and Duplication.
     */
    protected static Validater sLOWCheck = new Validater(new String[] { "Target of Opportunity", "Coordinated Parallel", "Pure Parallel", "CVZ",
            "Low Sky" }, "Low Sky is only allowed to be combined with Shadow and Duplication.", Validater.ERROR) {

        // Shadow is neither read nor watched, so Low Sky combined with Shadow stays legal.
        @Override
        public boolean requiresDiagnostic(Diagnosable source) {
            Phase1Observation obs = (Phase1Observation) source;
            ObservationRequirements spec = obs.getRequirements();
            boolean too = false;
            boolean cp = false;
            boolean ls = false;
            boolean cv = false;
            boolean pp = false;

            too = obs.isTargetOfOpportunity();
            if (obs.getCoordinatedParallel() != null) {
                cp = obs.getCoordinatedParallel();
            }
            if (obs.getCVZ() != null) {
                cv = obs.getCVZ();
            }
            if (spec.getLowSky() != null) {
                ls = spec.getLowSky();
            }
            if (obs.getPureParallel() != null) {
                pp = obs.getPureParallel();
            }

            // Example: Low Sky true and Pure Parallel true gives true, which also trips sPPARCheck
            // on the Pure Parallel field.
            return (ls && (too || cp || pp || cv));
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable source) {
            // The error is reported on the low-sky field of the requirements object.
            return ((Phase1Observation) source).fRequirements.fLowSky;
        }

    };

    /**
     * FGS can not be used as a parallel observation.
     */
    protected static Validater sFGSParallelCheck = new Validater(new String[] { "Instrument", "Pure Parallel", "Coordinated Parallel" },
            "FGS can't be used as a parallel instrument.", "FGS can't be used as a parallel instrument.", Validater.ERROR) {

        @Override
        public boolean requiresDiagnostic(Diagnosable source) {
            Phase1Observation obs = (Phase1Observation) source;
            // The instrument must equal "FGS" exactly, and at least one parallel flag must be
            // non-null and true. For example, "FGS" with Coordinated Parallel true flags, while
            // "FGS" with both flags null does not.
            return ("FGS".equals(obs.getInstrument()) && ((obs.getPureParallel() != null && obs.getPureParallel()) || (obs.getCoordinatedParallel() != null && obs.getCoordinatedParallel())));
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable source) {
            // The error attaches to the instrument field, so it appears where the instrument is
            // chosen rather than on the parallel flags.
            return ((Phase1Observation) source).fInstrument;
        }

    };

}
