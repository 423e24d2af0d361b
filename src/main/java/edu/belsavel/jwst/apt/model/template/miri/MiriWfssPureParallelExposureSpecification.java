/*
 * Models a MIRI WFSS pure-parallel exposure whose Mode selection (WFSS or DIRECT) decides whether
 * the disperser or the imaging filter is active. The constructor registers a diagnostic about
 * linked direct images, applies integration, group and readout-pattern limits, and fixes the list
 * of editable fields. A constraint method then reconfigures filter and disperser whenever the mode
 * is evaluated: it clears one and makes the other required. The exposure type and the reported
 * filter list are derived from the mode. Mechanism move time is a fixed value.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;

public class MiriWfssPureParallelExposureSpecification extends MiriExposureSpecification<MiriWfssTemplate> {

  public static final String MODE = "Mode";

  /**
   * Starts in DIRECT, so a new exposure begins as a direct image with the filter active.
   */
  private final CosiConstrainedSelection<PureParallelMode> fModeField = CosiConstrainedSelection.builder(this, MODE, true)
          .setLegalValues(PureParallelMode.values())
          .setInitialValue(PureParallelMode.DIRECT)
          .build();


  public MiriWfssPureParallelExposureSpecification(MiriWfssTemplate template) {
    super(template);

    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_WFSS_DISPERSED_REQUIRES_LINKED_DI, this) {

      @Override
      public Object[] getDiagStringArgs() { return new Object[0]; }

      @Override
      public Severity getSeverity() {
        // Only a warning while editing; it escalates to an error once the document is approved.
        return getTinaDocument().isApproved() ? Severity.ERROR : Severity.WARNING;
      }

      @Override
      public boolean isDiagNeeded() {
        // With no document attached, no diagnostic is raised.
        if (getTinaDocument() == null) return false;

        boolean diContainingLinkExists = getTinaDocument().getAssociations().stream()
                .noneMatch(p -> ObservationAssociations.isObservationLinkedToInProposal(getObservation()));

        // Raised only in WFSS mode when the association check finds no match; an empty association
        // list counts as no match, so a dispersed exposure with no associations triggers it.
        return !isDirectImage() && diContainingLinkExists;
      }
    });

    // OSS limit on the number of integrations.
    numberOfIntegrationsField.setMax(100);

    // Both start optional; cosiSetDisperserAndFilter later marks whichever one the mode needs as
    // required.
    filter.setRequired(false);

    fWfssDisperser.setRequired(false);

    addNGroupsConstraints();
    addLegalReadoutPatternConstraint();

    // Set the editable fields.
    setProperties(new TinaField[] {
            fModeField,
            filter,
            fWfssDisperser,
            readoutPatternField,
            numberOfGroupsField,
            numberOfIntegrationsField,
            totalDithersField,
            totalIntegrationsField,
            totalExposureTimeField,
            etcId});

    Cosi.completeInitialization(this, MiriWfssPureParallelExposureSpecification.class);
  }

  public void setModeFromString(String mode) {
    fModeField.setValueFromString(mode);
  }

  public String getModeAsString() {
    return fModeField.getValueAsString();
  }

  public boolean isDirectImage() {
    return fModeField.get() == PureParallelMode.DIRECT;
  }

  @Override
  public int getMechMoveTime(JwstExposureSpecification lastExposureSpecification) {
    // Ignores the previous exposure and always charges two filter moves.
    return FILTER_MOVE_TIME*2;
  }

  @Override
  public ExposureType getExposureType() {
    // If this is called before fModeField is assigned, for example during the superclass
    // constructor, the null check makes it report SCIENCE.
    return (fModeField != null && PureParallelMode.DIRECT.equals(fModeField.get()) ? ExposureType.DIRECT_IMAGE : ExposureType.SCIENCE);
  }

  /*
   * Get the list of filters for this exposure specification.  In case of a pure parallel WFSS exposure,
   * this will return the disperser if it exists.
   * */
  @Override
  public List<JwstFilter> getFilters()
  {
    // In WFSS mode the disperser is reported as the only filter (P750L gives [P750L]), or an empty
    // list if none is set. DIRECT mode defers to the parent's filter list.
    if (!isDirectImage()) {
      MiriInstrument.MiriFilter filt = getWfssDisperser();
      return filt != null ? List.of(filt) : List.of();
    } else {
      return super.getFilters();
    }
  }

  @CosiConstraint
  private void cosiSetDisperserAndFilter()
  {
    // WFSS pins the disperser to P750L and clears and locks the filter. DIRECT restricts the
    // filter to the direct-image set and clears and locks the disperser, so only one of the two
    // holds a value at a time.
    switch (fModeField.get()) {
      case WFSS:
        fWfssDisperser.setLegalValues(MiriWfssExposureSpecification.LEGAL_WFSS_FILTERS);
        fWfssDisperser.set(MiriInstrument.MiriFilter.P750L);
        fWfssDisperser.setRequired(true);
        fWfssDisperser.setEditable(true);
        filter.set(null);
        filter.setRequired(false);
        filter.setEditable(false);
        break;
      case DIRECT:
        filter.setLegalValues(MiriWfssDirectImageExposureSpecification.LEGAL_DI_FILTERS);
        filter.setRequired(true);
        filter.setEditable(true);
        fWfssDisperser.set(null);
        fWfssDisperser.setRequired(false);
        fWfssDisperser.setEditable(false);
    }
  }

  public static enum PureParallelMode {
    WFSS,
    DIRECT
  }

}
