/*
 * Validates a SpikeVisit by running one private check per visit property and gathering the
 * resulting Diagnostic objects into an array, which is empty when nothing is wrong. The public
 * check runs checkExceptForProposal, which calls a fixed sequence of property checks, and then
 * checkProposal. The proposal and target checks hand nested objects to SpikeProposalChecker and
 * SpikeTargetChecker and rewrite their diagnostics with an identifying prefix. Every property
 * check reads its value inside a try block, and when the getter throws VpDataUnavailableException,
 * the diagnostics carried by the exception are reported instead. The methods are static and share
 * no state; the array overload checks each visit in turn.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeExternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeGenericTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeInternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeMovingTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticSource;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Provides one or more methods to validate that all of the constraints and requirements describing a visit are met.
 */
public class SpikeVisitChecker
{

    private SpikeVisitChecker()
    {
        // Only static methods, so no public constructor
    }


    /**
     * Checks that a visit is valid.
     *
     * @param visit A valid visit.
     * @param source The origin of the diagnostics.
     *
     * @return An empty array if the visit is valid, or an array of diagnostics describing the issues.
     */
    public static final Diagnostic[] check(SpikeVisit visit, DiagnosticSource source)
    {
        // Diagnostics accumulate in this list and are copied into an array at the end, so callers
        // always receive an array, never null.
        List<Diagnostic> result = new Vector<Diagnostic>();
        // A null visit skips every property check, because each check dereferences the visit to
        // read its property-name getter.
        if (visit != null)
        {
            // Check other properties
            result.addAll(Arrays.asList(checkExceptForProposal(visit, source)));

            // Check Proposal
            result.addAll(Arrays.asList(checkProposal(visit, source)));
        }
        else
        {
            // The null visit itself is passed as the diagnosable, since there is no object to
            // attach the error to.
            result.add(new Diagnostic(source, visit, Diagnostic.ERROR, "Visit is invalid!", "Visit cannot be null"));
        }

        // When no check added anything, the result has zero length, which is how the method
        // signals a valid visit.
        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Runs every property check except the proposal check and concatenates their diagnostics. The
     * order of the calls below fixes the order in which problems are reported.
     */
    private static final Diagnostic[] checkExceptForProposal(SpikeVisit visit, DiagnosticSource source)
    {
        List<Diagnostic> result = new Vector<Diagnostic>();
        if (visit != null)
        {
            // Each helper returns its own array, possibly empty, so one failing property never
            // stops the later checks from running.
            result.addAll(Arrays.asList(checkAbsoluteOrients(visit, source)));
            result.addAll(Arrays.asList(checkCvz(visit)));
            result.addAll(Arrays.asList(checkDark(visit)));
            result.addAll(Arrays.asList(checkId(visit, source)));
            result.addAll(Arrays.asList(checkLowSky(visit)));
            result.addAll(Arrays.asList(checkName(visit, source)));
            result.addAll(Arrays.asList(checkOrientFromNominal(visit)));
            result.addAll(Arrays.asList(checkParallel(visit)));
            result.addAll(Arrays.asList(checkPcsMode(visit, source)));
            result.addAll(Arrays.asList(checkPhase(visit)));
            result.addAll(Arrays.asList(checkPreferredVisitInterface(visit, source)));
            result.addAll(Arrays.asList(checkProposerWindows(visit, source)));
            result.addAll(Arrays.asList(checkStatus(visit, source)));
            result.addAll(Arrays.asList(checkTargets(visit, source)));
            result.addAll(Arrays.asList(checkTicData(visit, source)));
            result.addAll(Arrays.asList(checkTransEfficiencyLevel(visit, source)));
        }
        else
        {
            result.add(new Diagnostic(source, visit, Diagnostic.ERROR, "Visit is invalid!", "Visit cannot be null"));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Checks that every one of a set of visits is valid.
     *
     * @param visits The visits to test.
     * @param source The origin of the diagnostics.
     *
     * @return For each {@code visits[i]}, an empty array if it is valid, or an array of diagnostics describing the issues.
     */
    public static final Diagnostic[][] check(SpikeVisit[] visits, DiagnosticSource source)
    {
        // The output is index-aligned with the input: result[i] holds the diagnostics for
        // visits[i]. The visits array itself must not be null, because reading its length would
        // throw NullPointerException.
        Diagnostic[][] result = new Diagnostic[visits.length][];

        for (int i = 0; i < visits.length; i++)
        {
            // A null element is not skipped; the single-visit check turns it into a one-element
            // array holding a "Visit cannot be null" error.
            result[i] = check(visits[i], source);
        }

        return result;
    }


    /**
     * Accepts any array of roll ranges, including an empty one, provided it has no null elements.
     * A null array yields one error, and each null element yields its own error. For example, [r,
     * null, null] produces two identical diagnostics.
     */
    private static final Diagnostic[] checkAbsoluteOrients(SpikeVisit visit, DiagnosticSource source)
    {
        // The visit can supply its own display name for the property. When it supplies none, the
        // literal default is used so that messages still name the property. Every named check
        // below follows the same pattern.
        String propertyName = visit.getSpikeAbsoluteOrientsPropertyName();
        if (propertyName == null)
        {
            propertyName = "SpikeAbsoluteOrients";
        }

        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            SpikeRollRange[] rollRanges = visit.getSpikeAbsoluteOrients();
            if (rollRanges != null)
            {
                for (int i = 0; i < rollRanges.length; ++i)
                {
                    if (rollRanges[i] == null)
                    {
                        result.add(new Diagnostic(
                                                  source,
                                                  visit,
                                                  Diagnostic.ERROR,
                                                  propertyName + " is invalid!",
                                                  propertyName + " must contain instances of " + SpikeRollRange.class.getName() + "."));
                    }
                }
            }
            else
            {
                result.add(new Diagnostic(source, visit, Diagnostic.ERROR, propertyName + " is invalid!", propertyName + " must be an array of "
                        + SpikeRollRange.class.getName() + "."));
            }
        }
        catch (VpDataUnavailableException e)
        {
            // A getter that cannot supply its data reports the reason as diagnostics inside the
            // exception. Those are passed through unchanged in place of this method's own
            // findings.
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Only probes whether the CVZ value can be read. The value is discarded, so the only possible
     * diagnostics come from VpDataUnavailableException.
     */
    private static final Diagnostic[] checkCvz(SpikeVisit visit)
    {
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            // The return value is ignored on purpose; the call is made only to trigger the
            // exception.
            visit.getSpikeCvz();
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Like checkCvz, this only confirms that the dark setting can be read, and reports the
     * exception's diagnostics if it cannot.
     */
    private static final Diagnostic[] checkDark(SpikeVisit visit)
    {
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            visit.getSpikeDark();
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Requires the id to be at least two characters long, with every character a letter or digit
     * as judged by Character.isLetterOrDigit.
     */
    private static final Diagnostic[] checkId(SpikeVisit visit, DiagnosticSource source)
    {
        String propertyName = visit.getSpikeIdPropertyName();
        if (propertyName == null)
        {
            propertyName = "SpikeId";
        }
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            String id = visit.getSpikeId();

            // Check for alphanumeric string
            boolean valid = false;
            // Null ids and one-character ids leave valid false and fail without entering the loop.
            if (id != null && id.length() >= 2)
            {
                // Check that each character is a letter or digit
                valid = true;
                // The loop body is empty; the test happens in the update clause, which checks
                // charAt(i) and then increments i. The condition stops the loop at the first
                // failing character. For "A-", i=0 sets valid true, then i=1 sets valid false, and
                // the loop exits. For "A1", both characters pass, and i reaches 2.
                for (int i = 0; i < id.length() && valid; valid = Character.isLetterOrDigit(id.charAt(i)), i++)
                {
                }
            }

            if (!valid)
            {
                // The offending id appears in the message text; a null id prints as "null" through
                // string concatenation.
                result.add(new Diagnostic(
                                          source,
                                          visit,
                                          Diagnostic.ERROR,
                                          propertyName + ", " + id + ", is invalid!",
                                          propertyName + " must be a two or more character alphanumeric string."));
            }
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Checks only that the low-sky setting is readable. Any diagnostics come from the getter's
     * exception.
     */
    private static final Diagnostic[] checkLowSky(SpikeVisit visit)
    {
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            visit.getSpikeLowSky();
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Rejects a null or empty name. Any other string passes, including one made only of spaces,
     * because only its length is tested.
     */
    private static final Diagnostic[] checkName(SpikeVisit visit, DiagnosticSource source)
    {
        String propertyName = visit.getStNamePropertyName();
        if (propertyName == null)
        {
            // The default comes from a constant on SpikeVisit rather than a literal in this class.
            propertyName = SpikeVisit.ST_NAME_PROPERTY_NAME;
        }
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            String id = visit.getStName();
            if (id == null || id.length() == 0)
            {
                result.add(new Diagnostic(source, visit, Diagnostic.ERROR, propertyName + " is invalid!", propertyName + " must be non-zero length."));
            }
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Checks only that the orient-from-nominal value can be read; the value is discarded.
     */
    private static final Diagnostic[] checkOrientFromNominal(SpikeVisit visit)
    {
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            visit.getSpikeOrientFromNominal();
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Checks only that the parallel setting can be read; its value is not examined.
     */
    private static final Diagnostic[] checkParallel(SpikeVisit visit)
    {
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            visit.getSpikeParallel();
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * The only requirement is that the PCS mode is non-null; its value is not inspected further.
     */
    private static final Diagnostic[] checkPcsMode(SpikeVisit visit, DiagnosticSource source)
    {
        String propertyName = visit.getSpikePcsModePropertyName();
        if (propertyName == null)
        {
            propertyName = "SpikePcsMode";
        }
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            if (visit.getSpikePcsMode() == null)
            {
                result.add(new Diagnostic(source, visit, Diagnostic.ERROR, propertyName + " is invalid!", propertyName + " cannot be null"));
            }
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Checks only that the phase can be read; unreadable data is reported through the exception's
     * diagnostics.
     */
    private static final Diagnostic[] checkPhase(SpikeVisit visit)
    {
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            visit.getSpikePhase();
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Passes when the class is SpikeVisit itself or any subtype, as decided by isAssignableFrom.
     * For example, SpikeVisit.class passes, while String.class or null fails with one error.
     */
    private static final Diagnostic[] checkPreferredVisitInterface(SpikeVisit visit, DiagnosticSource source)
    {
        String propertyName = visit.getStPreferredVisitInterfacePropertyName();
        if (propertyName == null)
        {
            propertyName = SpikeVisit.ST_PREFERRED_VISIT_INTERFACE_PROPERTY_NAME;
        }
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            Class<?> preferredVisitInterface = visit.getStPreferredVisitInterface();
            if (preferredVisitInterface == null || !SpikeVisit.class.isAssignableFrom(preferredVisitInterface))
            {
                result.add(new Diagnostic(
                                          source,
                                          visit,
                                          Diagnostic.ERROR,
                                          propertyName + " is invalid!",
                                          propertyName + " must be " + SpikeVisit.class.getName() + " or a  subclass."));
            }
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * A null proposal is an error. A non-null proposal is validated by SpikeProposalChecker, and
     * each of its diagnostics is reissued with a prefix naming the proposal.
     */
    private static final Diagnostic[] checkProposal(SpikeVisit visit, DiagnosticSource source)
    {
        String propertyName = visit.getSpikeProposalPropertyName();
        if (propertyName == null)
        {
            propertyName = "SpikeProposal";
        }
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            SpikeProposal proposal = visit.getSpikeProposal();
            if (proposal != null)
            {
                // The delegate receives the same source, so the nested diagnostics keep the
                // caller's origin.
                Diagnostic[] d = SpikeProposalChecker.check(proposal, source);
                if (d.length > 0)
                {
                    Object subject = null;
                    String prefix;
                    try
                    {
                        // The proposal is fetched again only to build the label. Any Throwable
                        // from that call, checked or unchecked, falls back to a generic label
                        // rather than losing the nested diagnostics.
                        prefix = "Proposal " + visit.getSpikeProposal().getSpikeId();
                    }
                    catch (Throwable e)
                    {
                        prefix = "Unknown Proposal";
                    }

                    for (Diagnostic dd : d)
                    {
                        // Source, diagnosable, severity and explanation are copied unchanged. Only
                        // the text changes, so a nested text T becomes "Proposal <id>: T".
                        result.add(new Diagnostic(
                                                  dd.getSource(),
                                                  dd.getDiagnosable(),
                                                  dd.getSeverity(),
                                                  prefix + ": " + dd.getText(),
                                                  dd.getExplanation()));
                    }
                }
            }
            else
            {
                // Reported only when the getter succeeds but returns null; a getter exception goes
                // to the catch block instead.
                result.add(new Diagnostic(source, visit, Diagnostic.ERROR, propertyName + " is invalid!", propertyName + " cannot be null"));
            }
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Accepts an empty or populated array of windows, and reports a null array once. Each null
     * window adds its own error.
     */
    private static final Diagnostic[] checkProposerWindows(SpikeVisit visit, DiagnosticSource source)
    {
        String propertyName = visit.getSpikeProposerWindowsPropertyName();
        if (propertyName == null)
        {
            propertyName = "SpikeProposerWindows";
        }
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            SpikeProposerWindow[] windows = visit.getSpikeProposerWindows();
            if (windows != null)
            {
                for (int i = 0; i < windows.length; ++i)
                {
                    if (windows[i] == null)
                    {
                        result.add(new Diagnostic(
                                                  source,
                                                  visit,
                                                  Diagnostic.ERROR,
                                                  "A " + propertyName + " is invalid!",
                                                  "No " + propertyName + "can be null."));
                    }
                }
            }
            else
            {
                result.add(new Diagnostic(source, visit, Diagnostic.ERROR, propertyName + " is invalid!", propertyName + " cannot be null."));
            }
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));

        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * The status must be non-null; the value itself is not checked against any allowed set.
     */
    private static final Diagnostic[] checkStatus(SpikeVisit visit, DiagnosticSource source)
    {
        String propertyName = visit.getSpikeStatusPropertyName();
        if (propertyName == null)
        {
            propertyName = "SpikeStatus";
        }
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            if (visit.getSpikeStatus() == null)
            {
                result.add(new Diagnostic(source, visit, Diagnostic.ERROR, propertyName + " is invalid!", propertyName + " cannot be null."));
            }
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Requires a non-null, non-empty array of non-null targets, each an instance of one of five
     * supported target types. Each supported target is validated by SpikeTargetChecker, and its
     * diagnostics are relabelled with the target id.
     */
    private static final Diagnostic[] checkTargets(SpikeVisit visit, DiagnosticSource source)
    {
        String propertyName = visit.getSpikeTargetsPropertyName();
        if (propertyName == null)
        {
            propertyName = "SpikeTargets";
        }
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            SpikeTarget[] targets = visit.getSpikeTargets();
            if (targets != null)
            {
                for (int i = 0; i < targets.length; ++i)
                {
                    if (targets[i] != null)
                    {
                        SpikeTarget spikeTarget = targets[i];
                        // Membership is tested with instanceof, so subclasses of these five types
                        // are accepted too. Any other SpikeTarget implementation is reported as
                        // unsupported.
                        if (spikeTarget instanceof SpikeExternalTarget || spikeTarget instanceof SpikeFixedTarget
                                || spikeTarget instanceof SpikeGenericTarget
                                || spikeTarget instanceof SpikeInternalTarget
                                || spikeTarget instanceof SpikeMovingTarget)
                        {
                            // The nested check runs once per target, so a visit with three faulty
                            // targets gathers diagnostics from all three, each with its own
                            // prefix.
                            Diagnostic[] d = SpikeTargetChecker.check(spikeTarget, source);
                            if (d.length > 0)
                            {
                                Object subject = null;
                                String prefix;
                                try
                                {
                                    // If the target's id cannot be read for any reason, the
                                    // generic "Unknown Target" label keeps the nested diagnostics
                                    // from being lost.
                                    prefix = "Target " + spikeTarget.getSpikeId();
                                }
                                catch (Throwable e)
                                {
                                    prefix = "Unknown Target";
                                }

                                for (Diagnostic dd : d)
                                {
                                    result.add(new Diagnostic(
                                                              dd.getSource(),
                                                              dd.getDiagnosable(),
                                                              dd.getSeverity(),
                                                              prefix + ": " + dd.getText(),
                                                              dd.getExplanation()));
                                }
                            }
                        }
                        else
                        {
                            // The unsupported target's runtime class name appears in the
                            // explanation, so the message identifies which type was rejected.
                            result.add(new Diagnostic(source,
                                                      visit,
                                                      Diagnostic.ERROR,
                                                      "A " + propertyName + "(" + targets[i].getSpikeId() + "): is invalid!",
                                                      targets[i].getClass().getName() + "'s are not supported."));
                        }
                    }
                    else
                    {
                        result.add(new Diagnostic(
                                                  source,
                                                  visit,
                                                  Diagnostic.ERROR,
                                                  "A " + propertyName + " is invalid!",
                                                  "No " + propertyName + " may be null."));
                    }
                }
                
                // This runs after the loop, because an empty array produces no per-element
                // diagnostics. It is therefore the only error for a zero-length target list.
                if (targets.length == 0) {
                    result.add(new Diagnostic(
                            source,
                            visit,
                            Diagnostic.ERROR,
                            propertyName + " is invalid!",
                            "There must be at least one " + propertyName));
                }
            }
            else
            {
                // A null array is reported once, and no element checks run for it.
                result.add(new Diagnostic(source, visit, Diagnostic.ERROR, propertyName + " is invalid!", propertyName + " be null."));
            }
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Treats a null TicData object, a null data string and an empty data string alike, each
     * producing the same single error.
     */
    private static final Diagnostic[] checkTicData(SpikeVisit visit, DiagnosticSource source)
    {
        String propertyName = visit.getSpikeTicDataPropertyName();
        if (propertyName == null)
        {
            propertyName = "SpikeTicData";
        }
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            SpikeTicData ticData = visit.getSpikeTicData();
            // The short-circuit order matters: getDataString is called only once ticData is known
            // to be non-null, so a missing object cannot cause a NullPointerException.
            if (ticData == null || ticData.getDataString() == null || ticData.getDataString().length() == 0)
            {
                result.add(new Diagnostic(
                                          source,
                                          visit,
                                          Diagnostic.ERROR,
                                          propertyName + " is invalid!",
                                          propertyName + " cannot be null or zero-length."));
            }
        }
        catch (VpDataUnavailableException e)
        {
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }


    /**
     * Both bounds are inclusive: 0 and 100 pass, while -1 and 101 each produce one error quoting
     * the bad value.
     */
    private static final Diagnostic[] checkTransEfficiencyLevel(SpikeVisit visit, DiagnosticSource source)
    {
        String propertyName = visit.getSpikeTransEfficiencyLevelPropertyName();
        if (propertyName == null)
        {
            propertyName = "SpikeTransEfficiencyLevel";
        }
        final List<Diagnostic> result = new Vector<Diagnostic>();

        try
        {
            int efficiency = visit.getSpikeTransEfficiencyLevel();
            // The level is a primitive int, so a missing value can only surface as the getter's
            // exception, not as null.
            if (efficiency < 0 || efficiency > 100)
            {
                result.add(new Diagnostic(
                                          source,
                                          visit,
                                          Diagnostic.ERROR,
                                          propertyName + ", " + efficiency + ", is invalid!",
                                          propertyName + " must be in the range (0, 100)"));
            }
        }
        catch (VpDataUnavailableException e)
        {
            // As elsewhere, an unreadable level is reported through the exception's diagnostics
            // instead of a range error.
            result.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return result.toArray(new Diagnostic[0]);
    }
}
