// Stand-in for the reader of the CASM output files (the per-proposal and per-visit diagnostics and
// the visit descriptions with their scheduling windows), which this program does not hold. It
// reads nothing: asking for the results fails with a message saying so, which the CASM file engine
// turns into results without windows and with an error on each visit.
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.visitplanner.engine.casm.CasmEngineException;
import edu.belsavel.visitplanner.engine.casm.CasmProposal;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.util.Date;

public class CasmFileOutput {

    public CasmFileOutput(long startTime, long endTime, CasmProposal[] proposals) {
    }

    public StSchedulabilityResults getCasmResults(Date startTime, Date endTime, boolean collisions, boolean spectralCon)
            throws CasmEngineException {
        throw new CasmEngineException("The CASM output reader is not in this program, so no CASM results can be read.");
    }
}
