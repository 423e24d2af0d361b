/*
 * Models a group-visits special requirement with an interval, a Sequence flag, a Non-interruptible
 * flag and an Exclusive Use Of Instrument flag. Each constructor builds the fields, presets the
 * interval to the maximum and registers the four fields with setProperties. Some constructors then
 * override the interval, and each one ends with Cosi.completeInitialization. The @CosiConstraint
 * methods keep derived state current. cosiAfterLink copies the observation's after links into two
 * hidden booleans, which isSequence and isExclusiveInstrument OR with the user's flags. The other
 * constraints toggle editability and raise diagnostics from the flags, the observation's template,
 * its flight duration and its per-visit data excess.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAbstractImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.GroupVisitsRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Collection;
import java.util.Optional;

public class GroupVisitsWithinRequirement extends AbstractJwstSpecialRequirement {

   public static final String GROUP_VISITS_WITHIN = "Group Visits Within";
   public static final String GROUP_VISITS_WITHIN_FIELD = "Group visits within";
   public static final String SEQUENCE_FIELD = "Sequence";
   public static final String NON_INTERRUPTIBLE_FIELD = "Non-interruptible";
   public static final String EXCLUSIVE_USE_OF_INSTRUMENT_FIELD = "Exclusive Use Of Instrument";

   // Maximum durations are taken from the PrdManager.
   public static final Duration GROUP_VISITS_MAX_DURATION = Duration.days(Duration.seconds(PrdManager.getInstance().getCurrentMaximumObservationDuration()).inDays());
   /**
    * The cast truncates any fractional seconds, and cosiMaximumVisitsDurationCheck compares the
    * observation's int flight duration against this truncated value.
    */
   private static final int GROUP_VISITS_MAX_NONINT_DURATION = (int) PrdManager.getInstance().getCurrentMaximumNonInterruptibleTime();

   /**
    * The interval field accepts values from zero seconds up to GROUP_VISITS_MAX_DURATION.
    */
   private final TinaCosiDuration fInterval = new TinaCosiDuration(this, GROUP_VISITS_WITHIN_FIELD, false,
         new Duration(0, Duration.SECONDS), GROUP_VISITS_MAX_DURATION);
   private final CosiBooleanField fSequence;
   private final CosiBooleanField fNonInt;
   private final CosiBooleanField fExclusiveInstrument;

   /**
    * Neither derived boolean is passed to setProperties, so the user never edits it; it is written
    * only by cosiAfterLink.
    */
   private final CosiBoolean fSequenceDueToAfter;
   private final CosiBoolean fExclusiveInstrumentDueToAfter;

   /**
    * Set only through setLoadedFromFile and read only through isLoadedFromFile; nothing else in
    * this class consults it.
    */
   private boolean fLoadedFromFile = false;

   static {
      // Runs once when the class loads, so every instance shares a single registered form builder.
      FormFactory.registerFormBuilder(GroupVisitsWithinRequirement.class,
            new GroupVisitsRequirementFormBuilder());
   }

   /**
    * The interval is first preset to the maximum and then overwritten with the given duration once
    * the fields are registered.
    */
   public GroupVisitsWithinRequirement(Duration durtion) {
      fInterval.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
      fSequence = new CosiBooleanField(this, SEQUENCE_FIELD, false);
      fSequence.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
      fNonInt = new CosiBooleanField(this, NON_INTERRUPTIBLE_FIELD, false);
      fNonInt.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
      fExclusiveInstrument = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
      fExclusiveInstrument.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);

      fSequenceDueToAfter = CosiBoolean.make(false);
      fExclusiveInstrumentDueToAfter = CosiBoolean.make(false);

      fInterval.set(GROUP_VISITS_MAX_DURATION);

      // Adds the limited-access check to the exclusive-instrument field; it applies only when that
      // field is true.
      LimitedAccessParametersManager.addLapValueDiagnostic(fExclusiveInstrument, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

      setProperties(fInterval, fSequence, fNonInt, fExclusiveInstrument);
      fInterval.setValue(durtion);
      // Must stay last, after every field is built and registered.
      Cosi.completeInitialization(this, GroupVisitsWithinRequirement.class);
   }

   /**
    * Same setup as the Duration constructor, except the interval text is parsed by the field
    * itself.
    */
   public GroupVisitsWithinRequirement(String durtion) {
      fInterval.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
      fSequence = new CosiBooleanField(this, SEQUENCE_FIELD, false);
      fSequence.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
      fNonInt = new CosiBooleanField(this, NON_INTERRUPTIBLE_FIELD, false);
      fNonInt.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
      fExclusiveInstrument = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
      fExclusiveInstrument.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);

      fSequenceDueToAfter = CosiBoolean.make(false);
      fExclusiveInstrumentDueToAfter = CosiBoolean.make(false);

      fInterval.set(GROUP_VISITS_MAX_DURATION);

      LimitedAccessParametersManager.addLapValueDiagnostic(fExclusiveInstrument, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

      setProperties(fInterval, fSequence, fNonInt, fExclusiveInstrument);
      fInterval.setValueFromString(durtion);
      Cosi.completeInitialization(this, GroupVisitsWithinRequirement.class);
   }

   /**
    * Leaves the interval at GROUP_VISITS_MAX_DURATION, so isMaxDuration is true until something
    * changes it.
    */
   public GroupVisitsWithinRequirement() {
      fInterval.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
      fSequence = new CosiBooleanField(this, SEQUENCE_FIELD, false);
      fSequence.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
      fNonInt = new CosiBooleanField(this, NON_INTERRUPTIBLE_FIELD, false);
      fNonInt.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);
      fExclusiveInstrument = new CosiBooleanField(this, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD, false);
      fExclusiveInstrument.setHelpInfo(JwstHelpInfo.SR_GROUPVISITS);

      fSequenceDueToAfter = CosiBoolean.make(false);
      fExclusiveInstrumentDueToAfter = CosiBoolean.make(false);

      fInterval.set(GROUP_VISITS_MAX_DURATION);

      LimitedAccessParametersManager.addLapValueDiagnostic(fExclusiveInstrument, LimitedAccessParametersManager.RequiresCheck.CHECK_IF_TRUE);

      setProperties(fInterval, fSequence, fNonInt, fExclusiveInstrument);
      Cosi.completeInitialization(this, GroupVisitsWithinRequirement.class);
   }

   public Duration getDuration() {
      return fInterval.get();
   }

   /**
    * Uses isSequence, so a sequence forced by an after link also gives the name "Sequence Visits".
    */
   @Override
   public String getRequirementNameForFormat() {
      if (isSequence()) {
         return "Sequence Visits";
      }

      return "Group Visits";
   }

   /**
    * For example, with non-interruptible and exclusive use set, the result is ",
    * Non-interruptible, Exclusive Use Of Instrument". With neither set, it is "within " followed
    * by the interval text or a placeholder.
    */
   public String getFormattedParameters() {
      StringBuilder sb = new StringBuilder();
      if (isNonInterruptible()) {
         sb.append(", " + NON_INTERRUPTIBLE_FIELD);
      }
      else {
         sb.append("within ");
         sb.append(getStringOrPlaceholder(fInterval));
      }
      if (isExclusiveInstrument()) {
         sb.append(", " + EXCLUSIVE_USE_OF_INSTRUMENT_FIELD);
      }
      return sb.toString();
   }

   /**
    * Covers three cases. Non-interruptible with no interval locks the field. Non-interruptible
    * with an interval leaves the field as it was and flags an error, so the user can clear the
    * value. Interruptible unlocks the field.
    */
   @CosiConstraint(priority = 40)
   private void updateIntervalField() {
      boolean showErrorDiagnostic = false;
      if (isNonInterruptible() && getInterval() == null) {
         fInterval.setEditable(false);
      } else if(isNonInterruptible()) {
         showErrorDiagnostic = true;
      } else if (!isNonInterruptible()) {
         fInterval.setEditable(true);
      }

      DiagnosticManager.ensureDiagnostic(
            fInterval,
            "Ensure no interval value",
            "",
            Diagnostic.ERROR,
            "Interval must be not be specified for non-interruptible Visit group",
            null,
          showErrorDiagnostic);
   }

   /**
    * A null interval is skipped here because ensureIntervalValue reports it. A value of 0 seconds,
    * in any unit, raises the error.
    */
   @CosiConstraint(priority = 20)
   private void checkDurationNotZero() {
      if (fInterval.getValue() != null) {
         Duration duration = (Duration) fInterval.getValue();
         boolean errorCond = duration.inSeconds() == 0;
         DiagnosticManager.ensureDiagnostic(this, "DurationNotZero", fInterval, Diagnostic.ERROR,
               "Duration must be greater than zero.", "", errorCond);
      }
   }

   public Duration getInterval() {
      return fInterval.get();
   }

   public String getIntervalAsString() {
      return fInterval.getValueAsString();
   }

   public void setInterval(Duration interval) {
      fInterval.set(interval);
   }

   public void setIntervalFromString(String interval) {
      fInterval.setValueFromString(interval);
   }

   public void setSequence(boolean sequence) {
      fSequence.set(sequence);
   }


   /**
    * True if the user checked Sequence or the observation has at least one after link.
    */
   public boolean isSequence() {
      return isSequenceDueToAfter() || isSequenceSetByUser();
   }

   public boolean isSequenceSetByUser() {
      return fSequence.get();
   }

   public boolean isSequenceDueToAfter() {
      return fSequenceDueToAfter.get();
   }


   /**
    * A missing interval counts as maximum. For example, the no-argument constructor leaves the
    * interval equal to GROUP_VISITS_MAX_DURATION, so this returns true.
    */
   public boolean isMaxDuration() {
      return getDuration() == null || getDuration().getValue() == GROUP_VISITS_MAX_DURATION.getValue();
   }

   /**
    * The sequence term uses only the user's flag. The exclusive-instrument term uses
    * isExclusiveInstrument, which also reflects after links.
    */
   public boolean isModified() {
      return isSequenceSetByUser() || isNonInterruptible() || isExclusiveInstrument() || !isMaxDuration();
   }

   public boolean isNonInterruptible() {
      return fNonInt.get();
   }

   public void setNonInterruptible(boolean nonInt) {
      fNonInt.set(nonInt);
   }

   // Might be set due to after link, due directly by the user or both.
   public boolean isExclusiveInstrument() {
      return isExclusiveInstrumentDueToAfter() || isExclusiveInstrumentSetByUser();
   }

   public boolean isExclusiveInstrumentSetByUser() {
      return fExclusiveInstrument.get();
   }

   public boolean isExclusiveInstrumentDueToAfter() {
      return fExclusiveInstrumentDueToAfter.get();
   }

   public void setExclusiveInstrument(boolean exclusiveInstrumentAccess) {
      fExclusiveInstrument.set(exclusiveInstrumentAccess);
   }

   public boolean isLoadedFromFile() {
      return fLoadedFromFile;
   }

   public void setLoadedFromFile(boolean loadedFromFile) {
      fLoadedFromFile = loadedFromFile;
   }

   @CosiConstraint(priority = 20)
   private void ensureIntervalValue() {
      // Together with updateIntervalField, this means exactly one of the two modes needs an
      // interval: an interruptible group must have one, and a non-interruptible group must not.
      boolean condition = !isNonInterruptible() && getInterval() == null;
      DiagnosticManager.ensureDiagnostic(fInterval, "Ensure interval on interruptible group", "",
            Diagnostic.ERROR, "You must enter an interval value for an interruptible group",
            null, condition);
   }

   /**
    * The Sequence check box can't be edited while sequencing is forced by an after link.
    */
   @CosiConstraint(priority = 40)
   private void cosiDisableSeqFlag() {
      fSequence.setEditable(!isSequenceDueToAfter());
   }

   @CosiConstraint(priority = 40)
   private void ensureExclusiveUseOfInstrumentUneditable() {
      // Without a limited-access manager the field's editability is left unchanged. The access
      // check is keyed on AfterObservationLinkRequirement's class with this field's name.
      if (getLapManager() != null) {
         // We still want the user to be able to toggle the field off even though it has access control.
         fExclusiveInstrument.setEditable(getLapManager().isAccessAllowed(AfterObservationLinkRequirement.class, EXCLUSIVE_USE_OF_INSTRUMENT_FIELD) || fExclusiveInstrument.isSpecified());
      }
   }

   @CosiConstraint(priority = 10)
   private void cosiAfterLink() {
      // With no observation attached, both derived flags keep their previous values. Any after
      // link at all forces sequencing. Exclusive use is forced only if at least one after link
      // itself requests it.
      Optional.ofNullable(getObservation()).ifPresent(
            observation -> {
               Collection<AfterObservationLinkRequirement> afterLinks = observation.getAfterLinks();
               fSequenceDueToAfter.set(!afterLinks.isEmpty());
               fExclusiveInstrumentDueToAfter.set(afterLinks.stream().anyMatch(AfterObservationLinkRequirement::isExclusiveInstrument));
            });
   }

   @CosiConstraint(priority = 20)
   private void sequenceVisitsWarning() {
      if (getObservation() != null && getObservation().getTemplate() != null) {
         JwstTemplate template = getObservation().getTemplate();
         // Applies only to NIRCam imaging and WFSS templates. Because isSequenceSetByUser is
         // checked, sequencing forced by an after link does not clear this warning.
         if (template instanceof NirCamAbstractImagingTemplate || template instanceof NirCamWfssTemplate) {
            DiagnosticManager.ensureDiagnostic(fSequence, JwstDiagnosticText.SEQUENCE_MULTIPLE_FILTER_VISITS, this,
                  Severity.WARNING, (template.shouldSequenceVisits() && !isSequenceSetByUser()));
         }
      }
   }

   @CosiConstraint(priority = 20)
   private void ensureSequenceVisits() {
      if (getObservation() != null && getObservation().getTemplate() != null) {
         JwstTemplate template = getObservation().getTemplate();
         // Applies to any template that requires sequencing. Sequencing forced by an after link
         // does not satisfy it, because only the user's flag is checked.
         DiagnosticManager.ensureDiagnostic(fSequence, JwstDiagnosticText.SEQUENCE_VISITS_REQUIRED, this,
               Severity.ERROR, (template.isSequenceVisitsRequired() && !isSequenceSetByUser()), template.getName());
      }
   }

   @CosiConstraint(priority = 20)
   private void ensureNonIntVisits() {
      if (getObservation() != null && getObservation().getTemplate() != null) {
         JwstTemplate template = getObservation().getTemplate();
         // The template's name is passed as the message argument for the error text.
         DiagnosticManager.ensureDiagnostic(fNonInt, JwstDiagnosticText.NON_INT_VISITS_REQUIRED, this,
               Severity.ERROR,
               (template.isNonIntVisitsRequired() && (!isNonInterruptible())),
               template.getName());
      }
   }

   @CosiConstraint(priority = 20)
   private void cosiMaximumVisitsDurationCheck() {
      if (getObservation() != null) {
         // The warning applies only to non-interruptible groups whose flight duration exceeds the
         // truncated maximum; both numbers are passed for the message.
         int dur = getObservation().getFlightDuration();
         DiagnosticManager.ensureDiagnostic(fNonInt, JwstDiagnosticText.MAXIMUM_NOT_INTERRUPTIBLE_VISITS_DURATION,
               "",
               Severity.WARNING,
               (dur > GROUP_VISITS_MAX_NONINT_DURATION && isNonInterruptible()),
               GROUP_VISITS_MAX_NONINT_DURATION, dur);
      }
   }

   @CosiConstraint(priority = 20)
   private void ensureDataExcessThresholds() {
      double dataExcess;
      double dataTotal;
      double duration;

      // With no observation, the zero excess keeps every threshold false, so all three diagnostics
      // are cleared.
      if (getObservation() == null) {
         dataExcess = 0;
         dataTotal = 0;
         duration = 1;
      } else {
         // The total duration is each visit's duration value plus its slew duration, summed over
         // all visits.
         dataExcess = getObservation().getVisits().stream().mapToDouble(JwstVisit::getDataExcess).sum();
         dataTotal = getObservation().getDataVolumeMB();
         duration = getObservation().getVisits().stream().mapToDouble(v -> v.getDuration().getValue() + v.getTimings().getSlewDuration()).sum();
      }
      // At most one tier is true: upper takes precedence, then middle, then lower. The
      // non-short-circuit & gives the same boolean result as && here.
      boolean upperThreshold = dataExcess > JwstVisit.DATA_EXCESS_UPPER_MB;
      boolean middleThreshold = !upperThreshold && dataExcess > JwstVisit.DATA_EXCESS_MIDDLE_MB;
      boolean lowerThreshold = !upperThreshold & !middleThreshold && dataExcess > JwstVisit.DATA_EXCESS_LOWER_MB;

      // Each tier's diagnostic is attached to this requirement and applies only when the group is
      // non-interruptible.
      DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.DATA_EXCESS_UPPER, this,
            Severity.ERROR, upperThreshold && isNonInterruptible(),
            "Non-interruptible set of visits", dataTotal, duration, dataExcess , JwstVisit.DATA_EXCESS_UPPER_MB,
            "Remove non-interruptible constraint and/or reduce data volume", "");
      DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.DATA_EXCESS_MIDDLE, this,
            Severity.WARNING, middleThreshold && isNonInterruptible(),
            "Non-interruptible set of visits", dataTotal, duration, dataExcess , JwstVisit.DATA_EXCESS_MIDDLE_MB,
            "Remove non-interruptible constraint and/or reduce data volume", "");
      DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.DATA_EXCESS_LOWER, this,
            Severity.WARNING, lowerThreshold && isNonInterruptible(),
            "Non-interruptible set of visits", dataTotal, duration, dataExcess , JwstVisit.DATA_EXCESS_LOWER_MB,
            "Remove non-interruptible constraint and/or reduce data volume", "");
   }

}
