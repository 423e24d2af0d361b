/*
 * Builds a VISIT_TRACK row for one visit, holding its new status, active flag, LRP state,
 * proprietary period and charged hours, and supplies update and upsert SQL keyed on program,
 * observation and visit. The constructor puts every column. The reprocessing flag stored at
 * construction then steers both the status chosen and which columns an update rewrites.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.util.BigMath;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.stream.Stream;

class VisitTrackRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {
  /**
   * The constructor's status logic and createUpdateSqlStatement both read this flag.
   */
  private final boolean fIsReprocessing;

  public VisitTrackRecord(JwstVisit visit, int programId, boolean isReprocessing) {
    super();

    // This precondition is checked only when assertions are enabled: reprocessing is requested
    // only for visits whose status permits changes.
    assert (!isReprocessing || JwstChangeChecker.getChangeAllowance(visit.getStatus()).isAllowed());

    // This must be set before visit_status is computed below, because getNewStatus reads it.
    fIsReprocessing = isReprocessing;

    JwstObservation observation = visit.getObservation();

    put("program", programId);
    put("observation", observation.getNumber());
    put("visit", visit.getNumber());
    put("visit_status", getNewStatus(visit));
    put("modified_time_apt", SqlSpecialValue.SYSDATETIMEOFFSET);
    put("status_comment", "Set by APT");
    // An explicit SQL NULL is written when no LRP orient is required, rather than leaving the
    // column out.
    if (visit.isLrpOrientRequired()) {
      put("planning_visit", visit.isMsaPlanningState());
    }
    else {
      put("planning_visit", SqlSpecialValue.NULL);
    }

    // If the observation has any TOO or On Hold SR then the Active at INS flag is set to N.
    // Otherwise the Active at INS flag is set to Y.
    JwstSpecialRequirementContainer requirements = observation.getRequirementsContainer();
    boolean remove = requirements.hasRequirement(TargetOfOpportunityRequirement.class) ||
        requirements.hasRequirement(OnHoldRequirement.class);
    // For example, an observation with an On Hold requirement writes "N".
    boolean active = remove == false;
    put("active", active ? "Y" : "N");

    put("lrp_state", "NOT_READY");

    // Normally this field is set to SqlSpecialValue.NULL. It is set to zero for non-COM
    // PSF reference observations, for MIRI coronagraphic background observations of a
    // MIRI PSF reference observation, and for observations with a zero exclusive access period.
    if (observation.getTinaDocument().getProposalInformation().getCategory() != JwstProposalInformation.Category.COM && observation.getTemplate() instanceof PsfReferenceTemplate && ((PsfReferenceTemplate) observation.getTemplate()).isPsfReference()) {
      put("proprietary_period", 0);
    }
    else if ( observation.isBackgroundObservation() && observation.getTemplate()instanceof MiriCoronTemplate &&  observation.getForegroundObservations().stream().anyMatch( this::isMIRIPsfRefernce )) {
      put( "proprietary_period" , 0 );
    }
    else if (observation.isZeroExclusiveAccessPeriod()) {
      put("proprietary_period", 0);
    }
    else {
      put("proprietary_period", SqlSpecialValue.NULL);
    }

    populateChargedDuration(visit);
  }

  private boolean isMIRIPsfRefernce(JwstObservation obs) {
    return (obs.getTemplate() instanceof MiriCoronTemplate template) && template.isPsfReference();
  }

  /**
   * WITHDRAWN is kept as it is. PI is kept only when reprocessing. Every other case, including PI
   * without reprocessing, becomes IMPLEMENTATION.
   */
  private JwstVisitStatus getNewStatus(JwstVisit visit) {

    //If the visit was previously set to withdrawn...
    if (JwstVisitStatus.WITHDRAWN.equals(visit.getStatus())) {
      return JwstVisitStatus.WITHDRAWN;

    }
    return (JwstVisitStatus.PI.equals( visit.getStatus() ) & fIsReprocessing) ? JwstVisitStatus.PI : JwstVisitStatus.IMPLEMENTATION;
  }

  /**
   * Charged seconds are divided by 3600 and rounded half-up to two decimals. For example, 5430 s
   * gives 1.508333 hours, which becomes 1.51.
   */
  private void populateChargedDuration(JwstVisit visit) {

    // "charged_duration" is always output into the visit table
    // we additionally output to one of the following fields if applicable:
    // parallel_time_charged, internal_time_charged or external_time_charged

    double chargedHrs = BigDecimal.valueOf(BigMath.divide(visit.getTimings().getChargedDuration(), 3600.0))
        .setScale(2, RoundingMode.HALF_UP).doubleValue();
    
    String namedCharge = getChargeType(visit);

    // All three columns are always written: the one matching the charge type gets the hours and
    // the other two get 0.0.
    Stream.of(
        "parallel_time_charged",
        "internal_time_charged",
        "external_time_charged")
        .forEach(chargeColumn -> {
          if (chargeColumn.equals(namedCharge)) {
            put(chargeColumn, chargedHrs);
          }
          else {
            put(chargeColumn, 0.0);
          }
        });
  }

  /**
   * Pure parallel is tested first, so an unpointed pure-parallel visit is charged as parallel
   * time.
   */
  private String getChargeType(JwstVisit visit) {

    if (visit.isPureParallel())
      return "parallel_time_charged";
    
    if (!visit.isPointed())
      return "internal_time_charged";
    
    return "external_time_charged";
  }

  @Override
  public String createUpdateSqlStatement()
  {
    // Reprocessing also rewrites active and modified_time_apt; otherwise only lrp_state changes.
    // The key columns appear in both the values list and the where clause.
    String[] fieldNames;
    if (fIsReprocessing) {
      fieldNames = new String[] {"program", "observation", "visit", "active", "lrp_state", "modified_time_apt"};
    }
    else {
      fieldNames = new String[] {"program", "observation", "visit", "lrp_state"};
    }

    return createUpdateStatementPrefix() +
           createUpdateStatementValues(fieldNames) +
           createWhereClause(new String[] {"program", "observation", "visit"});
  }

  @Override
  public String createUpdateOrInsertSqlStatement()
  {
    // The upsert matches on the same three key columns used by the update's where clause.
    return createUpdateOrInsertSqlStatement(
        new String[] {"program", "observation", "visit"});
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.VISIT_TRACK;
  }
}
