package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.visitplanner.engine.casm.CasmEngineException;
import edu.belsavel.visitplanner.engine.casm.CasmFixedTarget;
import edu.belsavel.visitplanner.engine.casm.CasmProposal;
import edu.belsavel.visitplanner.engine.casm.CasmTarget;
import edu.belsavel.visitplanner.engine.casm.CasmVisit;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes the Spike input files CASM reads: for each proposal a proposal definition file
 * (&lt;id&gt;.vdf: proposal, planning dates and links) and one visit definition file per visit
 * (&lt;id&gt;-&lt;visit&gt;.vdf: flags, targets, proposer windows and orients), as Lisp forms.
 * For a CASM run they go to &lt;proposal dir&gt;/visit-planner/casm-vdfs/, where CASM is told
 * to read them; an export writes them to the directory asked for.
 */
public class CasmFileInput {

    /** Subdirectory of the tool directory holding the visit definition files. */
    public static final String VDF_SUBDIR = "casm-vdfs";

    protected final CasmProposal[] fProposals;

    public CasmFileInput(CasmProposal[] proposals) {
        fProposals = proposals;
    }

    /**
     * Writes the input files of every proposal for a CASM run. With summarizedOutput only the
     * files are wanted (no CASM run follows); they are the same files.
     */
    public void createInputFiles(boolean summarizedOutput) throws CasmEngineException {
        for (CasmProposal proposal : fProposals) {
            writeProposalFiles(proposal, getInputDirectory(proposal));
        }
    }

    public void createExportFiles(File exportDirectory) throws CasmEngineException, IOException {
        for (CasmProposal proposal : fProposals) {
            writeProposalFiles(proposal, exportDirectory);
        }
    }

    /** The Links.af export reads the same definition files as a run. */
    public void createLinksAfFiles() throws CasmEngineException {
        createInputFiles(false);
    }

    /** &lt;proposal dir&gt;/visit-planner/casm-vdfs/ */
    public static File getInputDirectory(CasmProposal proposal) {
        return new File(new File(proposal.getDirectory(), CasmFileEngine.sToolSubDir), VDF_SUBDIR);
    }

    /** Opens the named file in the directory (made when missing) for writing. */
    public static PrintWriter openCasmFile(File directory, String fileName, int proposal, String suffix) throws CasmEngineException {
        try {
            directory.mkdirs();
            return new PrintWriter(new FileWriter(new File(directory, fileName + suffix)));
        } catch (IOException e) {
            throw new CasmEngineException("Cannot open " + fileName + " for proposal " + proposal + ": " + e.getMessage());
        }
    }

    public static void closeCasmFile(PrintWriter file) {
        file.close();
    }

    protected void writeProposalFiles(CasmProposal proposal, File directory) throws CasmEngineException {
        int id = proposal.getId();
        SpikeProposal spikeProposal = proposal.getSpikeProposal();
        PrintWriter out = openCasmFile(directory, id + ".vdf", id, "");
        out.println("(proposal-definition");
        out.println("  :proposal " + id);
        out.println("  :cycle " + quote(spikeProposal.getSpikeProposalCycle()));
        out.println("  :scheduling-start " + date(spikeProposal.getSchedulingStart()));
        out.println("  :scheduling-end " + date(spikeProposal.getSchedulingEnd()));
        out.print("  :visits '(");
        for (CasmVisit visit : proposal.getVisits()) {
            out.print(" " + quote(visit.getId()));
        }
        out.println("))");
        writeLinks(out, "same-orient", proposal.getSameOrientLinks());
        writeLinks(out, "orient-from", proposal.getOrientFromLinks());
        writeLinks(out, "group-within", proposal.getGroupWithins());
        writeLinks(out, "sequential", proposal.getSequentialLinks());
        writeLinks(out, "sequential-within", proposal.getSequentialWithins());
        writeLinks(out, "save-offset", proposal.getSaveOffsetLinks());
        writeLinks(out, "ephemeris-correction", proposal.getEphemerisCorrectionLinks());
        boolean failed = out.checkError();
        closeCasmFile(out);
        for (CasmVisit visit : proposal.getVisits()) {
            failed |= writeVisitFile(id, visit, directory);
        }
        if (failed) {
            throw new CasmEngineException("Could not write the Spike input files of proposal " + id + " to " + directory);
        }
    }

    private static void writeLinks(PrintWriter out, String type, SpikeLink[] links) {
        for (SpikeLink link : links) {
            out.print("(link :type " + quote(type) + " :visits '(");
            for (SpikeVisit visit : link.getVisits()) {
                out.print(" " + quote(visit.getSpikeId()));
            }
            out.println("))");
        }
    }

    /** Returns true when the file could not be written. */
    protected boolean writeVisitFile(int proposalId, CasmVisit visit, File directory) throws CasmEngineException {
        PrintWriter out = openCasmFile(directory, proposalId + "-" + visit.getId() + ".vdf", proposalId, "");
        SpikeVisit spikeVisit = visit.getSpikeVisit();
        out.println("(visit-definition");
        out.println("  :proposal " + proposalId);
        out.println("  :visit " + quote(visit.getId()));
        out.println("  :name " + quote(visit.getName()));
        out.println("  :cvz " + bool(visit.isCvz()));
        out.println("  :dark " + bool(visit.isDark()));
        out.println("  :low-sky " + bool(visit.isLowSky()));
        out.println("  :parallel " + bool(visit.isParallel()));
        out.println("  :gyro-mode " + quote(spikeVisit.getSpikeGyroMode()));
        out.println("  :status " + quote(visit.getStatus() == null ? null : visit.getStatus().toString()));
        out.println("  :execution-date " + date(visit.getExecutionDate()));
        out.println("  :execution-roll " + (visit.getExecutionRoll() == null ? "NIL" : visit.getExecutionRoll().toString()));
        out.print("  :targets '(");
        for (CasmTarget target : visit.getTargets()) {
            if (target instanceof CasmFixedTarget) {
                CasmFixedTarget fixed = (CasmFixedTarget) target;
                out.print(" (\"fixed\" " + quote(target.getId()) + " " + fixed.getJ2000RaDegrees() + " " + fixed.getJ2000DecDegrees() + ")");
            } else {
                out.print(" (\"other\" " + quote(target.getId()) + ")");
            }
        }
        out.println(")");
        out.print("  :proposer-windows '(");
        for (SpikeProposerWindow window : visit.getProposerWindows()) {
            out.print(" (" + window.getWindowStartDateLispToken() + " " + window.getWindowEndDateLispToken() + ")");
        }
        out.println(")");
        out.print("  :absolute-orients '(");
        for (SpikeRollRange range : visit.getRollRanges()) {
            out.print(" (" + range.getStartDegrees() + " " + range.getEndDegrees() + ")");
        }
        out.println(")");
        SpikeRollRange fromNominal = visit.getOrientFromNominal();
        out.println("  :orient-from-nominal " + (fromNominal == null ? "NIL"
                : "'(" + fromNominal.getStartDegrees() + " " + fromNominal.getEndDegrees() + ")") + ")");
        boolean failed = out.checkError();
        closeCasmFile(out);
        return failed;
    }

    private static String bool(boolean value) {
        return value ? "T" : "NIL";
    }

    private static String date(Date date) {
        return date == null ? "NIL" : quote(SpikeProposerWindow.makeDayOfYearString(date));
    }

    /** A Lisp string; NIL for null. */
    static String quote(String text) {
        return text == null ? "NIL" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
