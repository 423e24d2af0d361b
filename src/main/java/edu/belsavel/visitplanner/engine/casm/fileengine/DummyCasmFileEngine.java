/*
 * Stands in for a real CASM run: executeCasm writes into each proposal's directory the output
 * files a run would leave, built from sample data bundled as class resources. Each proposal gets a
 * proposal diagnostics file, and each of its visits gets a visit diagnostics file and a
 * description file. The sample diagnostics and description are read from the resources
 * dummy.cp-diag, dummy.cv-diag and dummy.cv-desc. They are then written back as Lisp-style forms
 * with the real proposal and visit ids put in. Files are opened and closed through CasmFileIo's
 * static helpers, and a failure to read sample data becomes a CasmEngineException.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescription;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionFormsFile;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DatedRollRanges;
import edu.belsavel.hst.rps2.casmdescriptions.DescriptionParameters;
import edu.belsavel.hst.rps2.casmdescriptions.DescriptionParametersForm;
import edu.belsavel.hst.rps2.casmdescriptions.DisplayValue;
import edu.belsavel.hst.rps2.casmdescriptions.OrientRelatedSchedulabilityDescription;
import edu.belsavel.hst.rps2.casmdescriptions.OrientRelatedSchedulabilityDescriptionForm;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.RollRange;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.RollRangeDescription;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.RollRangeDescriptionForm;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.SchedulabilityDescription;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.SchedulabilityDescriptionForm;
import edu.belsavel.apt.hst.hst.rps2.diagnostics.Category;
import edu.belsavel.apt.hst.hst.rps2.diagnostics.ProposalDiagnostic;
import edu.belsavel.apt.hst.hst.rps2.diagnostics.ProposalDiagnostics;
import edu.belsavel.apt.hst.hst.rps2.diagnostics.VisitDiagnostic;
import edu.belsavel.apt.hst.hst.rps2.diagnostics.VisitDiagnostics;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.visitplanner.engine.casm.CasmEngineException;
import edu.belsavel.visitplanner.engine.casm.CasmProposal;
import edu.belsavel.visitplanner.engine.casm.CasmVisit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DummyCasmFileEngine extends CasmFileEngine {

    /**
     * Construction is left entirely to CasmFileEngine.
     */
    public DummyCasmFileEngine() throws CasmEngineException, IOException {
        super();
    }

    /**
     * Ignores the proposal phase and revision, so every proposal gets the same sample content,
     * differing only in ids. Files are written one proposal at a time, with the proposal file
     * written before its visits' files.
     */
    @Override
    protected void executeCasm(CasmProposal[] proposals, ProposalPhase aProposalPhase, String revision) throws CasmEngineException {
        for (int i = 0; i < proposals.length; i++) {
            makeDummyProposalDiagnosticsFile(proposals[i].getId(), proposals[i].getDirectory());
            CasmVisit[] visits = proposals[i].getVisits();
            for (int j = 0; j < visits.length; j++) {
                makeDummyVisitDiagnosticsFile(proposals[i].getId(), visits[j].getId(), proposals[i].getDirectory());
                makeDummyDescFile(proposals[i].getId(), visits[j].getId(), proposals[i].getDirectory());
            }
        }
    }

    /**
     * The file name joins proposal and visit ids, so proposal 12 and visit "01" give
     * 12-01.cv-desc; the form data is framed by blank lines.
     */
    private static void makeDummyDescFile(int proposalId, String visitId, File directory) throws CasmEngineException {
        PrintWriter cfile = CasmFileIo.openCasmFile(directory, proposalId + "-" + visitId + ".cv-desc", proposalId);
        cfile.println("");
        writeDummyDescFileData(cfile, proposalId, visitId);
        cfile.println("");
        CasmFileIo.closeCasmFile(cfile);
    }

    private void makeDummyProposalDiagnosticsFile(int proposalId, File directory) throws CasmEngineException {
        // Named by proposal id alone, e.g. 12.cp-diag.
        PrintWriter cfile = CasmFileIo.openCasmFile(directory, proposalId + ".cp-diag", proposalId);
        cfile.println("");
        ProposalDiagnostic[] diagnosticData = null;
        try {
            // The resource is copied to a temporary file first, so it can be read from a jar too.
            ProposalDiagnostics diagnostics = new ProposalDiagnostics(resourceFile("dummy.cp-diag"));
            diagnosticData = diagnostics.getProposalDiagnostics();
        } catch (Exception ex) {
            // Read errors of any kind are wrapped, with the full stack trace text in the message,
            // so callers see only CasmEngineException.
            throw new CasmEngineException("Could not get dummy data: " + ExceptionStack.getStackTrace(ex));
        }
        // Severity, text and explanation come from the sample; the object category and the
        // schedulability type are fixed for every entry.
        for (int i = 0; i < diagnosticData.length; i++) {
            ProposalDiagnostic diagnostic = diagnosticData[i];
            cfile.println("(rps-diagnostic");
            cfile.println(" :severity \"" + diagnostic.getSeverity() + "\"");
            cfile.println(" :object \"" + Category.PROPOSAL_CATEGORY + "\"");
            cfile.println(" :type \"schedulability\"");
            cfile.println(" :text \"" + diagnostic.getText() + "\"");
            cfile.println(" :explanation \"" + diagnostic.getExplanation() + "\"");
            cfile.println(")");
            cfile.println("");
        }
        CasmFileIo.closeCasmFile(cfile);
    }

    private void makeDummyVisitDiagnosticsFile(int proposalId, String visitId, File directory) throws CasmEngineException {
        // Proposal 12 and visit "01" give 12-01.cv-diag.
        PrintWriter cfile = CasmFileIo.openCasmFile(directory, proposalId + "-" + visitId + ".cv-diag", proposalId);
        cfile.println("");
        VisitDiagnostic[] diagnosticData = null;
        try {
            VisitDiagnostics diagnostics = new VisitDiagnostics(resourceFile("dummy.cv-diag"));
            diagnosticData = diagnostics.getVisitDiagnostics();
        } catch (Exception ex) {
            throw new CasmEngineException("Could not get dummy data: " + ExceptionStack.getStackTrace(ex));
        }
        for (int i = 0; i < diagnosticData.length; i++) {
            VisitDiagnostic diagnostic = diagnosticData[i];
            cfile.println("(rps-diagnostic");
            cfile.println(" :severity \"" + diagnostic.getSeverity() + "\"");
            cfile.println(" :object \"" + Category.VISIT_CATEGORY + "\"");
            // This extra parameter ties each diagnostic to the visit being written, so the same
            // sample entries are relabelled for every visit.
            cfile.println(
                    " :" + VisitDiagnostic.VISIT_FORM_PARAMETER_NAME + " \"" + visitId + "\"");

            cfile.println(" :type \"schedulability\"");
            cfile.println(" :text \"" + diagnostic.getText() + "\"");
            cfile.println(" :explanation \"" + diagnostic.getExplanation() + "\"");
            cfile.println(")");
            cfile.println("");
        }
        CasmFileIo.closeCasmFile(cfile);
    }

    /**
     * The sample is parsed anew on each call. Proposal and visit ids come from the arguments and
     * the planning start and end from the sample. The roll range form follows, and then each
     * schedulability description in sample order.
     */
    private static void writeDummyDescFileData(PrintWriter cfile, int proposalId, String visitId) throws CasmEngineException {
        CasmDescription dummyData = null;
        try {
            dummyData = (CasmDescription) new CasmDescriptionFormsFile(resourceFile("dummy.cv-desc"));
        } catch (Exception ex) {
            throw new CasmEngineException("Could not get dummy data: " + ExceptionStack.getStackTrace(ex));
        }
        DescriptionParameters params = dummyData.getDescriptionParameters();
        cfile.println("(" + DescriptionParametersForm.FORM_NAME);
        cfile.println("  :" + DescriptionParametersForm.PROPOSAL_FORM_PARAMETER_NAME + " " + proposalId);
        cfile.println("  :" + DescriptionParametersForm.VISIT_FORM_PARAMETER_NAME + " \"" + visitId + "\"");
        cfile.println("  :" + DescriptionParametersForm.PLANNING_START_FORM_PARAMETER_NAME + " " + params.getPlanningStart());
        cfile.println("  :" + DescriptionParametersForm.PLANNING_END_FORM_PARAMETER_NAME + " " + params.getPlanningEnd());
        cfile.println(")");
        cfile.println("");
        RollRangeDescription rollRangeDesc = dummyData.getRollRanges();
        writeDummyRollRangeDescription(rollRangeDesc, cfile);
        cfile.println("");
        SchedulabilityDescription[] descs = dummyData.getSchedulabilityDescriptions();
        for (int i = 0; i < descs.length; i++) {
            writeDummySchedulabilityDescription(descs[i], cfile);
        }
    }

    /**
     * Writes one roll range form; start time, end time and display are wrapped in double quotes,
     * while the type is written bare.
     */
    private static void writeDummyRollRangeDescription(RollRangeDescription rrdf, PrintWriter cfile) {
        cfile.println("(" + RollRangeDescriptionForm.FORM_NAME);
        cfile.println("  :" + RollRangeDescriptionForm.TYPE_FORM_PARAMETER_NAME + " " + rrdf.getType());
        cfile.println("  :" + RollRangeDescriptionForm.START_TIME_FORM_PARAMETER_NAME + " \"" + rrdf.getStartTime() + "\"");
        cfile.println("  :" + RollRangeDescriptionForm.END_TIME_FORM_PARAMETER_NAME + " \"" + rrdf.getEndTime() + "\"");
        DatedRollRanges[] ranges = rrdf.getRollRanges();
        cfile.println("  :" + RollRangeDescriptionForm.ROLL_RANGES_FORM_PARAMETER_NAME + " '(");
        // All ranges but the last go one per line, and the last carries the list's closing
        // parenthesis, so the list must hold at least one range. Example: ranges r0, r1, r2 give
        // lines r0 and r1 and then "r2)".
        for (int i = 0; i < ranges.length - 1; i++) {
            cfile.println("                 " + ranges[i]);
        }
        cfile.println("                 " + ranges[ranges.length - 1] + ")");
        cfile.println("  :" + RollRangeDescriptionForm.DISPLAY_FORM_PARAMETER_NAME + " \"" + rrdf.getDisplay() + "\"");
        cfile.println(")");

    }

    private static void writeDummySchedulabilityDescription(SchedulabilityDescription sd, PrintWriter cfile) {
        cfile.println("(" + SchedulabilityDescriptionForm.FORM_NAME);
        cfile.println("  :" + SchedulabilityDescriptionForm.CONSTRAINT_FORM_PARAMETER_NAME + " \"" + sd.getConstraint() + "\"");
        // The leading quote marks the suitability as a quoted Lisp value rather than a string.
        cfile.println("  :" + SchedulabilityDescriptionForm.SUITABILITY_FORM_PARAMETER_NAME + " '" + sd.getSuitability());
        cfile.println(
                "  :" + SchedulabilityDescriptionForm.CONSTRAINT_CALCULATED_FORM_PARAMETER_NAME + " \"" + sd.getConstraintCalculated() + "\"");
        cfile.println("  :" + SchedulabilityDescriptionForm.PRINT_NAME_FORM_PARAMETER_NAME + " \"" + sd.getPrintName() + "\"");
        // Comments go on one line as quoted strings, e.g. '( "a" "b"), or '() when there are none.
        cfile.print("  :" + SchedulabilityDescriptionForm.COMMENTS_FORM_PARAMETER_NAME + " '(");
        String[] comments = sd.getComments();
        for (int i = 0; i < comments.length; i++) {
            cfile.print(" \"" + comments[i] + "\"");
        }
        cfile.println(")");

        DisplayValue display = sd.getDisplay();
        // The display parameter is left out entirely when the description has none.
        if (display != null) {
            cfile.println("  :" + SchedulabilityDescriptionForm.DISPLAY_FORM_PARAMETER_NAME + " " + display);
        }

        // Only orientation-related descriptions get a roll range parameter.
        if (sd instanceof OrientRelatedSchedulabilityDescription) {
            OrientRelatedSchedulabilityDescription ds = (OrientRelatedSchedulabilityDescription) sd;
            RollRange[] rrds = ds.getRollRange();
            cfile.print("  :" + OrientRelatedSchedulabilityDescriptionForm.ROLL_RANGE_FORM_PARAMETER_NAME + " ");
            // A null or empty array writes NIL, whereas an array holding only nulls writes '().
            if (rrds == null || rrds.length == 0) {
                // NIL is how a null is written into the Lisp output
                cfile.println("NIL");
            } else {
                cfile.print("'(");
                // Finds the first non-null range so it is printed without a leading space; later
                // non-null ranges get one, and nulls are skipped. Example: [null, a, null, b]
                // gives '(a b).
                int i = 0;
                for (; i < rrds.length; i++) {
                    if (rrds[i] != null) {
                        break;
                    }
                }
                if (i < rrds.length) {
                    cfile.print(rrds[i]);
                }
                for (i = i + 1; i < rrds.length; i++) {
                    if (rrds[i] != null) {
                        cfile.print(" " + rrds[i]);
                    }
                }
                cfile.println(")");
            }
        }
        cfile.println(")");
    }

    /**
     * Copies a resource, looked up relative to this class, to a new temporary file with prefix
     * dummy and the resource's extension as suffix, and returns that file. For example,
     * dummy.cv-desc gives suffix .cv-desc. A fresh file is made on every call.
     */
    private static File resourceFile(String name) throws IOException {
        File temp = File.createTempFile("dummy", name.substring(name.lastIndexOf('.')));
        // The file is removed only when the JVM exits, so each call's copy lasts until then.
        temp.deleteOnExit();
        try (InputStream in = DummyCasmFileEngine.class.getResourceAsStream(name)) {
            // REPLACE_EXISTING is needed because createTempFile has already created the file;
            // without it the copy would fail with FileAlreadyExistsException.
            Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return temp;
    }

}
