/*
 * Collects validation problems in a Spike target as an array of Diagnostics rather than throwing
 * them. The public check always runs the id check first; for science targets it then runs the
 * number check, which hands off to the fixed, generic or moving check according to the concrete
 * subtype. Each check asks the target for its property names to use in message text, and falls
 * back to the subtype's constant when the target returns null. A VpDataUnavailableException from a
 * value getter is caught near the read, and its diagnostics are added in place of that field's
 * result. Diagnostics come out in the order the checks run.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeGenericTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeMovingTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeScienceTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticSource;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Static checks that collect problems in a Spike target as Diagnostics.
 */
public class SpikeTargetChecker
{

    /**
     * Private, so the class cannot be instantiated.
     */
    private SpikeTargetChecker() {
    }

    /**
     * The id is always checked. The field checks run only for science targets; other SpikeTarget
     * kinds get the id check alone.
     */
    public static final Diagnostic[] check(SpikeTarget target, DiagnosticSource source) {
        // The id diagnostics always come first in the result, and any science-target diagnostics
        // follow them.
        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        diagnostics.addAll(Arrays.asList(checkId(target, source)));
        if (target instanceof SpikeScienceTarget) {
            diagnostics.addAll(Arrays.asList(checkScienceTarget((SpikeScienceTarget) target, source)));
        }
        return diagnostics.toArray(new Diagnostic[0]);
    }

    /**
     * Reached only from checkScienceTarget, and only after the number has been read without an
     * exception. For example, Dec 90.5 with RA -0.1 gives two errors, with the Dec error first.
     */
    private static final Diagnostic[] checkFixedTarget(SpikeFixedTarget target, DiagnosticSource source) {

        // These names appear only in the message text, so a null from the target changes nothing
        // but the wording.
        String decName = target.getSpikeJ2000DecDegreesPropertyName();
        if (decName == null) decName = SpikeFixedTarget.SPIKE_J2000_DEC_DEGREES_PROPERTY_NAME;

        String raName = target.getSpikeJ2000RaDegreesPropertyName();
        if (raName == null) raName = SpikeFixedTarget.SPIKE_J2000_RA_DEGREES_PROPERTY_NAME;

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            double dec = target.getSpikeJ2000DecDegrees();
            // Both limits are inclusive, so -90 and +90 are accepted.
            if (dec < -90 || dec > 90)
            {
                diagnostics.add(new Diagnostic(source, target, Diagnostic.ERROR, "A Valid " + decName + " has not been specified.",
                        decName + " must be in the range from -90 to +90."));
            }
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }

        // RA has its own try, so an unavailable Dec does not hide an RA problem.
        try {
            // RA is checked in degrees, not hours, so a value such as 359.9 passes.
            double ra = target.getSpikeJ2000RaDegrees();
            // Both 0 and 360 are accepted.
            if (ra < 0 || ra > 360)
            {
                diagnostics.add(new Diagnostic(source, target, Diagnostic.ERROR, "A Valid " + raName + " has not been specified.",
                        raName + " must be in the range from 0 to 360."));
            }
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return diagnostics.toArray(new Diagnostic[0]);
    }

    private static final Diagnostic[] checkGenericTarget(SpikeGenericTarget target, DiagnosticSource source) {

        String name = target.getSpikeDescriptionPropertyName();
        if (name == null) name = SpikeGenericTarget.SPIKE_DESCRIPTION_PROPERTY_NAME;

        // Exactly one of the two branches below runs, so the result holds either the warning alone
        // or the description results alone.
        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        // Before approval, one warning replaces the description check entirely.
        if (!target.getSpikeProposal().getSpikeProposalPhase().isApproved()) {
            diagnostics.add(makeNonStandardPhaseITargetDiagnostic(target, source, "generic"));
        } else {
            try {
                String value = target.getSpikeDescription();
                if (value == null || value.length() == 0) {
                    diagnostics.add(new Diagnostic(source, target, Diagnostic.ERROR, name + " is invalid.", name + " cannot be null or zero length."));
                }
            } catch (VpDataUnavailableException e) {
                diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
            }
        }
        return diagnostics.toArray(new Diagnostic[0]);
    }

    /**
     * Builds the warning shared by the generic and moving checks. The type name is placed inside
     * the message, so "moving" reads "...observations of moving targets in Phase I...". The
     * subject is typed as Diagnosable so that either target kind can be passed.
     */
    private static Diagnostic makeNonStandardPhaseITargetDiagnostic(Diagnosable subject, DiagnosticSource source, String targetTypeName) {
        // The details argument is null; the summary message carries all the text.
        return new Diagnostic(source, subject, Diagnostic.WARNING,
                "There is no need or capability to test the scheduling of observations of " + targetTypeName
                        + " targets in Phase I. This warning will go away the next time the proposal is loaded.",
                null);
    }

    /**
     * Runs for every kind of target. An id of "" and a null id both give the same error. If the id
     * is unavailable, the exception's diagnostics are returned instead.
     */
    private static final Diagnostic[] checkId(SpikeTarget target, DiagnosticSource source) {

        String idName = target.getSpikeIdPropertyName();
        if (idName == null) idName = SpikeTarget.SPIKE_ID_PROPERTY_NAME;

        // At most one diagnostic comes from the value check, but an exception may contribute any
        // number.
        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            String value = target.getSpikeId();
            // Null and zero length are rejected alike.
            if (value == null || value.length() == 0) {
                diagnostics.add(new Diagnostic(source, target, Diagnostic.ERROR, idName + " is invalid!", idName + " cannot be null or zero length."));
            }
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }
        return diagnostics.toArray(new Diagnostic[0]);
    }

    /**
     * The three levels are read in separate tries, so one unavailable level does not hide problems
     * in the others. For example, a level 1 of "", a null level 2 and a level 3 of "" give two
     * errors, for levels 1 and 2.
     */
    private static final Diagnostic[] checkMovingTarget(SpikeMovingTarget target, DiagnosticSource source) {

        String level1Name = target.getSpikeLevel1PropertyName();
        if (level1Name == null) level1Name = SpikeMovingTarget.SPIKE_LEVEL_1_PROPERTY_NAME;

        String level2Name = target.getSpikeLevel2PropertyName();
        if (level2Name == null) level2Name = SpikeMovingTarget.SPIKE_LEVEL_2_PROPERTY_NAME;

        String level3Name = target.getSpikeLevel3PropertyName();
        if (level3Name == null) level3Name = SpikeMovingTarget.SPIKE_LEVEL_3_PROPERTY_NAME;

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        // As for generic targets, an unapproved proposal gets only the warning, and the level
        // fields are not checked.
        if (!target.getSpikeProposal().getSpikeProposalPhase().isApproved()) {
            diagnostics.add(makeNonStandardPhaseITargetDiagnostic(target, source, "moving"));
        } else {

            try {
                String value = target.getSpikeLevel1();
                // Level 1 must be non-empty, while levels 2 and 3 below need only be non-null; an
                // empty string passes for them.
                if (value == null || value.length() == 0) {
                    diagnostics.add(new Diagnostic(source, target, Diagnostic.ERROR, level1Name + " is invalid!", level1Name + " cannot be null or zero length."));
                }
            } catch (VpDataUnavailableException e) {
                diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
            }
            try {
                // Only null is rejected here; the value itself is not inspected.
                if (target.getSpikeLevel2() == null) {
                    diagnostics.add(new Diagnostic(source, target, Diagnostic.ERROR, level2Name + " is invalid!", level2Name + " cannot be null."));
                }
            } catch (VpDataUnavailableException e) {
                diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
            }
            try {
                String value = target.getSpikeLevel3();
                if (value == null) {
                    diagnostics.add(new Diagnostic(source, target, Diagnostic.ERROR, level3Name + " is invalid!", level3Name + " cannot be null."));
                }
            } catch (VpDataUnavailableException e) {
                diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
            }
        }

        return diagnostics.toArray(new Diagnostic[0]);
    }

    /**
     * The number must be strictly positive, so 1 passes while 0 and -3 each give the error.
     */
    private static final Diagnostic[] checkScienceTarget(SpikeScienceTarget target, DiagnosticSource source) {

        String numberName = target.getSpikeNumberPropertyName();
        if (numberName == null) numberName = SpikeScienceTarget.SPIKE_NUMBER_PROPERTY_NAME;

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        // An exception thrown inside the subtype checks cannot reach this catch, because each of
        // those checks catches its own exceptions.
        try {
            // Zero is rejected along with negative numbers.
            if (target.getSpikeNumber() <= 0) {
                diagnostics.add(new Diagnostic(source, target, Diagnostic.ERROR, numberName + " is invalid.", numberName + " must be positive."));
            }

            // This sits in the same try as the number check, so if the number is unavailable, no
            // subtype checks run. A science target that matches none of these three types gets
            // only the number check.
            if (target instanceof SpikeFixedTarget) {
                // The instanceof tests form an else-if chain, so a target matching more than one
                // subtype gets only the first check that matches: fixed before generic before
                // moving.
                diagnostics.addAll(Arrays.asList(checkFixedTarget((SpikeFixedTarget) target, source)));
            } else if (target instanceof SpikeGenericTarget) {
                diagnostics.addAll(Arrays.asList(checkGenericTarget((SpikeGenericTarget) target, source)));
            } else if (target instanceof SpikeMovingTarget) {
                diagnostics.addAll(Arrays.asList(checkMovingTarget((SpikeMovingTarget) target, source)));
            }
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }
        // Returns an empty array when nothing is wrong.
        return diagnostics.toArray(new Diagnostic[0]);
    }
}
