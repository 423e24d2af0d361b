/*
 * Builds one row for the pure-parallel visit attachment table. It pairs a parallel visit (the
 * program number is passed in; the observation and visit come from the visit) with the prime visit
 * and pointing sequence carried by a PureParallelSlotServer slot.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

import java.util.List;

public class PureParallelVisitAttachmentRecord extends JwstAbstractDatabaseRecord {
  /**
   * The prime side comes only from the slot's fields. Nothing from the parallel visit's own
   * observation is written to the prime columns.
   */
  public PureParallelVisitAttachmentRecord(JwstVisit visit, int acProgramNumber, PureParallelSlotServer.PureParallelSlot slot) {
    JwstObservation acObservation = visit.getObservation();
    put("parallel_program", acProgramNumber);
    put("parallel_observation", acObservation.getNumber());
    put("parallel_visit", visit.getNumber());
    put("prime_program", slot.visit.program);
    put("prime_observation", slot.visit.observation);
    put("prime_visit", slot.visit.visit);
    put("pointing_sequence_number", slot.pointing_sequence_number);
  }


  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.PURE_PARALLEL_VISIT_ATTACHMENT;
  }

  @Override
  protected List<String> getFixedOrderFields() {
    // The column order is built once per class and cached in the shared sFixedOrderFields map. It
    // names the same seven columns the constructor puts.
    return sFixedOrderFields.computeIfAbsent(
        PureParallelVisitAttachmentRecord.class,
        c -> List.of("parallel_program", "parallel_observation", "parallel_visit", "prime_program", "prime_observation", "prime_visit", "pointing_sequence_number"));
  }
}
