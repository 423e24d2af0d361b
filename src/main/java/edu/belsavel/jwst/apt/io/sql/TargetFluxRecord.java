package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.solarsystem.JwstScienceTarget;

/**
 * One row of the {@link EDatabaseTable#TARGET_FLUX} table, built from a single acquisition flux table entry of a target.
 */
class TargetFluxRecord extends AbstractDatabaseRecord {
    
    public TargetFluxRecord(JwstScienceTarget target, AcqFluxTableEntry acqFluxTableEntry, int programId, int id) {
        put("program", programId);
        // the observation need not be included because the target flux is an attribute of the JwstScienceTarget itself
        put("target_id", target.getNumber());
        put("flux_id", id);
        
        if (acqFluxTableEntry.getInstrument() != null) {
            // The flux type is "<instrument name>/<filter>". For example, instrument name "A" with
            // filter "B" gives "A/B".
            put("flux_type", acqFluxTableEntry.getInstrument().getName()+"/"+acqFluxTableEntry.getFilterAsString());
        } else {
            // An empty string is written rather than leaving the column out.
            put("flux_type", "");
        }
        put("flux_value", acqFluxTableEntry.getFlux());
        put("flux_uncertainty", "");
        // The flux value is written unconverted under these fixed units. The uncertainty above is
        // always empty.
        put("flux_units", "microJy");
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.TARGET_FLUX;
    }

}
