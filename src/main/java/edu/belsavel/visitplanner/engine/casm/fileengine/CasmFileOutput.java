/*
 * Turns the files CASM left in each proposal's output directory into schedulability results.
 * getCasmResults walks the proposals in order, reads each proposal's diagnostics file and then
 * calls getVisitResults for every visit. getVisitResults parses the visit's description file,
 * separates the total (suitability) description from the constraint descriptions, turns each one
 * into windows with addWindows, and builds the report and roll range chart. Read failures never
 * escape: readDiagnostics and getVisitResults turn them into error diagnostics on the proposal or
 * visit. The object itself is the DiagnosticSource named on every diagnostic it makes.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescription;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionFormsFile;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.PcfValue;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.SchedulabilityDescription;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.SuitabilitySummary;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.YearDay;
import edu.belsavel.apt.hst.hst.rps2.diagnostics.Diagnostics;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.hst.rps2.casmdescriptions.RollRangeDescription;
import edu.belsavel.hst.rps2.casmdescriptions.RollRangeDescriptionForm;
import edu.belsavel.hst.rps2.lispforms.Form;
import edu.belsavel.hst.rps2.lispforms.FormsFile;
import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleVisitSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.visitplanner.engine.casm.CasmEngineException;
import edu.belsavel.visitplanner.engine.casm.CasmProposal;
import edu.belsavel.visitplanner.engine.casm.CasmVisit;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads what CASM wrote to &lt;proposal dir&gt;/visit-planner/ for each proposal: the proposal
 * diagnostics (&lt;id&gt;.cp-diag), each visit's diagnostics (&lt;id&gt;-&lt;visit&gt;.cv-diag) and
 * description (&lt;id&gt;-&lt;visit&gt;.cv-desc), and makes the results of the run: each visit's
 * total scheduling windows (the "suitability" description) with the windows of each constraint,
 * and a schedulability report holding the descriptions and the visit's roll range chart.
 */
public class CasmFileOutput implements DiagnosticSource {

    protected final long fStartTime;
    protected final long fEndTime;
    protected final CasmProposal[] fProposals;

    public CasmFileOutput(long startTime, long endTime, CasmProposal[] proposals) {
        fStartTime = startTime;
        fEndTime = endTime;
        fProposals = proposals;
    }

    /**
     * The results of the CASM run that ended: startTime and endTime are the run's times. A file
     * that cannot be read gives its visit (or proposal) an error instead of windows.
     */
    public StSchedulabilityResults getCasmResults(Date startTime, Date endTime, boolean collisions, boolean spectralCon)
            throws CasmEngineException {
        // One result per proposal, in the same order as fProposals; a proposal with no visits
        // still gets an entry with an empty visit array.
        StSchedulabilityProposalResults[] proposalResults = new StSchedulabilityProposalResults[fProposals.length];
        for (int i = 0; i < fProposals.length; i++) {
            CasmProposal proposal = fProposals[i];
            File directory = getOutputDirectory(proposal);
            List<Diagnostic> proposalDiagnostics = new ArrayList<Diagnostic>();
            // A missing or unreadable cp-diag file does not stop the run: readDiagnostics records
            // an error against the spike proposal, and the visits are still read.
            readDiagnostics(new File(directory, proposal.getId() + ".cp-diag"), proposal.getSpikeProposal(), proposalDiagnostics);
            CasmVisit[] visits = proposal.getVisits();
            StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[visits.length];
            for (int j = 0; j < visits.length; j++) {
                // File names join the proposal id and the visit id, so proposal 1234, visit 5
                // reads 1234-5.cv-diag and 1234-5.cv-desc.
                visitResults[j] = getVisitResults(directory, proposal.getId(), visits[j]);
            }
            // Diagnostics from the cp-diag file belong to the proposal, so the run-level
            // diagnostic array built below is always empty.
            proposalResults[i] = new StSchedulabilityProposalResults(proposal.getId(), visitResults,
                    proposalDiagnostics.toArray(new Diagnostic[0]), new StSchedulabilityAncillaryData[0]);
        }
        // The passed dates are copied into new Date objects, so the result shares no Date with the
        // caller; the engine name is always "CasmEngine".
        return new StSchedulabilityResults("CasmEngine", new Date(startTime.getTime()), new Date(endTime.getTime()),
                proposalResults, new Diagnostic[0], new StSchedulabilityAncillaryData[0]);
    }

    /** &lt;proposal dir&gt;/visit-planner/, the output directory CASM is given. */
    public static File getOutputDirectory(CasmProposal proposal) {
        return new File(proposal.getDirectory(), CasmFileEngine.sToolSubDir);
    }

    /** True when the day lies within the roll range description's planning dates. */
    public static boolean isValidRollRangeDate(YearDay day, RollRangeDescription description) {
        // Inclusive at both ends: a day equal to the start or end time counts as valid.
        return day.compareTo(description.getStartTime()) >= 0 && day.compareTo(description.getEndTime()) <= 0;
    }

    protected StSchedulabilityVisitResults getVisitResults(File directory, int proposalId, CasmVisit visit) {
        SpikeVisit spikeVisit = visit.getSpikeVisit();
        String name = proposalId + "-" + visit.getId();
        List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
        // The diagnostics file is read before the description, so its diagnostics are kept even
        // when the description cannot be parsed.
        readDiagnostics(new File(directory, name + ".cv-diag"), spikeVisit, diagnostics);
        File descriptionFile = new File(directory, name + ".cv-desc");
        StDoubleVisitSchedulingWindows windows = null;
        // If a failure comes after the report is built (for example when no total description
        // exists), this report is still returned while the windows are null.
        StSchedulabilityAncillaryData[] ancillaryData = new StSchedulabilityAncillaryData[0];
        try {
            CasmDescription description = new CasmDescriptionFormsFile(descriptionFile);
            // Only the date of these PcfValues is used; the 0 value is discarded.
            Date planningStart = new PcfValue(description.getDescriptionParameters().getPlanningStart(), 0).getDate();
            Date planningEnd = new PcfValue(description.getDescriptionParameters().getPlanningEnd(), 0).getDate();
            List<StConstraintSchedulingWindows> constraints = new ArrayList<StConstraintSchedulingWindows>();
            SchedulabilityDescription total = null;
            // The report starts with a header such as "Visit 5 (name)" and gets one line per
            // schedulability description, in file order.
            StringBuilder report = new StringBuilder("Visit " + visit.getId() + " (" + visit.getName() + ")\n");
            for (SchedulabilityDescription sd : description.getSchedulabilityDescriptions()) {
                report.append(sd.getPrintString()).append('\n');
                // The name match ignores case; if the file holds more than one suitability
                // description, the last one becomes the total.
                if (SchedulabilityDescription.SUITABILITY_CONSTRAINT_NAME.equalsIgnoreCase(sd.getConstraint())) {
                    total = sd;
                } else {
                    StDoubleConstraintSchedulingWindows constraint = new StDoubleConstraintSchedulingWindows(
                            new StConstraintDescription(sd.getPrintName(), sd.getConstraint(), new String[0], new String[0]));
                    addWindows(constraint, sd, planningStart, planningEnd);
                    constraints.add(constraint);
                }
            }
            // The same file is parsed a second time as raw forms to find the roll range form; if
            // it has none, the exception fails the whole visit.
            RollRangeDescription rollRanges = readRollRanges(descriptionFile);
            ancillaryData = new StSchedulabilityAncillaryData[] {new StSchedulabilityAncillaryData(
                    "Visit " + visit.getId() + " Schedulability Report", "Schedulability Report", report.toString(),
                    new RollRangeChartPanel(visit.getTargets()[0], rollRanges))};
            windows = new StDoubleVisitSchedulingWindows(spikeVisit, constraints, ancillaryData);
            // This check comes after the windows object is built, but the catch block sets windows
            // back to null, so a visit without totals returns no windows.
            if (total == null) {
                throw new CasmEngineException("No total scheduling windows in " + descriptionFile);
            }
            addWindows(windows, total, planningStart, planningEnd);
            // The spike visit is updated only after the total windows were added without error;
            // the suitability summary is optional.
            spikeVisit.setComponentPcfs(constraints);
            SuitabilitySummary summary = description.getSuitabilitySummary();
            if (summary != null) {
                spikeVisit.setDaysHigh(summary.getDaysHigh());
                spikeVisit.setDaysHighMed(summary.getDaysHighMed());
                spikeVisit.setDaysLowMed(summary.getDaysLowMed());
                spikeVisit.setDaysLow(summary.getDaysLow());
                spikeVisit.setVisibility(summary.getVisibility());
            }
        } catch (Exception e) {
            // Clears any partly built windows so that a failed visit returns only the error
            // diagnostic.
            windows = null;
            diagnostics.add(new Diagnostic(this, spikeVisit, Diagnostic.ERROR, "Could not read the CASM results of visit " + visit.getId() + ".",
                    descriptionFile + ": " + e.getMessage()));
        }
        return new StSchedulabilityVisitResults(spikeVisit, windows, diagnostics.toArray(new Diagnostic[0]), ancillaryData);
    }

    /** The windows of a description's suitability between the planning dates. */
    private static void addWindows(StDoubleSchedulingWindows windows, SchedulabilityDescription sd, Date planningStart, Date planningEnd)
            throws StModelException {
        // Builds a step function from the suitability values. Example with days: values (no date,
        // 0.2), (day 1, 0.5), (day 10, 0.8), (day 32, 0.3) and planning days 5 to 20 give 0.5 at
        // day 5, 0.8 at day 10, and a latest date of day 20.
        PcfValue[] values = sd.getSuitability().getValues();
        double valueAtStart = 0;
        for (PcfValue value : values) {
            // A value with no date, or dated at or before the planning start, overrides the
            // earlier ones, so the last such value sets the level at the start.
            if (value.getDate() == null || !value.getDate().after(planningStart)) {
                valueAtStart = value.getValue();
            }
        }
        // The level at the start is 0 when no value lies at or before the planning start.
        windows.add(planningStart, valueAtStart);
        for (PcfValue value : values) {
            Date date = value.getDate();
            // Only dates strictly inside the planning range are added: a value dated exactly at
            // the start was already used above, and one at the end is dropped because
            // setLatestDate closes the windows there.
            if (date != null && date.after(planningStart) && date.before(planningEnd)) {
                windows.add(date, value.getValue());
            }
        }
        windows.setLatestDate(planningEnd);
    }

    /** The target's roll range description of a cv-desc file. */
    private static RollRangeDescription readRollRanges(File descriptionFile) throws Exception {
        // The first form whose name matches, ignoring case, is returned.
        for (Form form : new FormsFile(descriptionFile).getRawDataForms()) {
            if (form.getName().equalsIgnoreCase(RollRangeDescriptionForm.FORM_NAME)) {
                return new RollRangeDescriptionForm(form);
            }
        }
        throw new CasmEngineException("Roll ranges are missing from " + descriptionFile);
    }

    /** Adds the diagnostics of a CASM diagnostics file, or an error when it cannot be read. */
    private void readDiagnostics(File file, Diagnosable object, List<Diagnostic> diagnostics) {
        try {
            // Each diagnostic from the file is copied with its severity number, text and
            // explanation, with this object as source and the given object as subject.
            for (edu.belsavel.apt.hst.hst.rps2.diagnostics.Diagnostic diagnostic : new Diagnostics(file).getDiagnostics()) {
                diagnostics.add(new Diagnostic(this, object, diagnostic.getSeverityNumber(), diagnostic.getText(),
                        diagnostic.getExplanation()));
            }
        } catch (Exception e) {
            // The message names only the file, while the explanation holds the full path and the
            // exception message.
            diagnostics.add(new Diagnostic(this, object, Diagnostic.ERROR, "Could not read the CASM diagnostics " + file.getName() + ".",
                    file + ": " + e.getMessage()));
        }
    }

    /**
     * Added and removed diagnostics are ignored.
     */
    public void diagnosticAdded(Object aSource, Diagnostic aNewDiagnostic) {
    }

    public void diagnosticRemoved(Object aSource, Diagnostic aOldDiagnostic) {
    }

    public String getDiagnosticSourceName() {
        return "CASM";
    }

    public DiagnosticConstraintTextSource getIdentifier() {
        // No identifier is given for CASM diagnostics.
        return null;
    }
}
