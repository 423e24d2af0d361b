// Stand-in for the writer of the CASM input files (the Spike input files of the visits of each
// proposal, and their Links.af), which this program does not hold; the CASM scheduling program
// that reads them cannot run here either. It writes no input, export or Links.af files: asking for
// them fails with a message saying so. A Visit Planner run therefore ends with an error on its
// visits (not with windows), and "Export Spike input files" reports a failure. Opening and closing
// a file in a proposal's directory (used by the dummy CASM engine) works.
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.visitplanner.engine.casm.CasmEngineException;
import edu.belsavel.visitplanner.engine.casm.CasmProposal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CasmFileInput {

    static final String NOT_AVAILABLE = "The CASM input file writer is not in this program, so CASM cannot be run.";

    public CasmFileInput(CasmProposal[] proposals) {
    }

    /** Fails: there is no input writer, and no CASM to read the files. */
    public void createInputFiles(boolean summarizedOutput) throws CasmEngineException {
        throw new IllegalStateException(NOT_AVAILABLE);
    }

    public void createExportFiles(File exportDirectory) throws CasmEngineException, IOException {
        throw new CasmEngineException(NOT_AVAILABLE);
    }

    public void createLinksAfFiles() throws CasmEngineException {
        throw new CasmEngineException(NOT_AVAILABLE);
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
}
