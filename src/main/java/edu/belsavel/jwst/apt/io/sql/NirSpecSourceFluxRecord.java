/*
 * Writes one flux row for a planner source. Value and uncertainty come from the source, while the
 * caller supplies the program, source id, flux type and units.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;

/**
 * Database record holding the flux of a NIRSpec MSA planner source.
 */

class NirSpecSourceFluxRecord extends AbstractDatabaseRecord {
  public NirSpecSourceFluxRecord(
      PlannerSource source, int sourceId, int programId, String type, String units) {
    // Only program and source_id identify this row; no observation or visit column is put.
    this.put("program", programId);
    this.put("source_id", sourceId);
    this.put("type", type);
    this.put("value", source.getFlux());
    this.put("uncertainty", source.getFluxUncertainty());
    this.put("units", units);
  }

  /* See AbstractDatabaseRecord. */
  @Override
  public EDatabaseTable getTableName() {
    return EDatabaseTable.NIRSPEC_SOURCES_FLUX;
  }
}
