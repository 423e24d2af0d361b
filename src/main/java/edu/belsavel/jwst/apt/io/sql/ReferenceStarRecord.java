/*
 * Builds a target acquisition reference star row for a NIRSpec MSA visit from an MSA source, with
 * coordinates in degrees and, when available, a magnitude. It also renders update and
 * update-or-insert statements keyed on program, observation and reference star id.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaSource;

import java.math.BigDecimal;

class ReferenceStarRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {
  /**
   * Key columns used to match an existing row for both the update and the update-or-insert
   * statements.
   */
  private static final String[] KEY_FIELDS = {"program", "observation", "reference_star"};

  public ReferenceStarRecord(NirSpecMsaVisit visit, MsaSource source, int program, int observation) {
    put("program", program);
    put("observation", observation);
    put("reference_star", source.getId());

    put("reference_star_name", source.getName());
    put("catalog_name", source.getName());
    put(JwstSqlExporter.RA, source.getCoordinates().ra().inDegrees());
    put(JwstSqlExporter.DEC, source.getCoordinates().dec().inDegrees());

    // The magnitude column is added only if the visit has a reference star bin magnitude unit and
    // both the source's magnitude for that unit and its value are non-null. Any empty step in the
    // chain leaves the column out.
    visit.getReferenceStarBinMagnitudeUnit()
        .map(source::getMagnitude)
        .map(MsaMagnitude::getMagnitude)
        .map(BigDecimal::doubleValue)
        .ifPresent(value -> put("magnitude", value));
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.TARGET_ACQ_REFERENCE_STARS;
  }

  @Override
  public String createUpdateSqlStatement() {
    return createSimpleUpdateStatement(KEY_FIELDS);
  }

  @Override
  public String createUpdateOrInsertSqlStatement() {
    return createUpdateOrInsertSqlStatement(KEY_FIELDS);
  }
}
