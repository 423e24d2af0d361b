/*
 * Lays out the Swing form for a grism time-series exposure. It appends one row each for the number
 * of exposures and the short and long pupil+filter editors, then a header row of labels above a
 * row of exposure-time editors ending with the ETC action button. Fields are found by their names,
 * so they must match the names the exposure specification gives them.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class NirCamGrismTimeSeriesExposureSpecificationFormBuilder extends JwstExposureSpecificationFormBuilder<NirCamGrismTimeSeriesExposureSpecification> {

  // *** DO NOT USE WILD CARD METHOD IMPORTS! ***

  public NirCamGrismTimeSeriesExposureSpecificationFormBuilder() {
    super();
    // Called at the end of construction, after super() has finished.
    Cosi.completeInitialization(this, NirCamGrismTimeSeriesExposureSpecificationFormBuilder.class);
  }

  @Override
  protected String getColumnSpec() {
    // JGoodies FormLayout spec: a right-aligned label column at least 85dlu wide and a 5dlu gap,
    // then eight preferred-width columns. Six 3dlu gaps and one wider 10dlu gap before the last
    // column separate them.
    return "right:max(85dlu;pref),"        // Property labels
            + /*                   */ " 5dlu," // A breather
            + /*                   */ "fill:pref, 3dlu,"
            + /*                   */ " fill:pref, 3dlu,"
            + /*                   */ " fill:pref, 3dlu,"
            + /*                   */ " fill:pref, 3dlu,"
            + /*                   */ " fill:pref, 3dlu,"
            + /*                   */ " fill:pref, 3dlu,"
            + /*                   */ " fill:pref, 10dlu,"
            + /*                   */ " fill:pref";
  }

  @Override
  public void appendEditors() {
    appendFieldRow(JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(), 1);
    // These labels must equal the names passed to makePupilFilterField in the specification's
    // constructor.
    appendFieldRow("Short Pupil+Filter", 1);
    appendFieldRow("Long Pupil+Filter", 1);

    appendExpTimeParameters();

  }

  @Override
  protected void appendExpTimeParameters() {
    // Skipping the label column and gap puts the header labels directly above the editors in the
    // next row.
    setLeadingColumnOffset(2);
    append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName(), SwingConstants.CENTER));
    append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
    append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
    append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
    append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
    append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
    append(new JLabel(EtcActionButton.getEtcActionButtonName()));
    // Ends the header row; resetting the offset to 0 lets the editor row start with its label in
    // the first column.
    nextLine(1);
    setLeadingColumnOffset(0);
    appendFieldLabel(getFormModel().getExposureType().getPrefix() + "Exposure Time");
    appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
    appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
    appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
    appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
    appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
    appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
    append(new EtcActionButton(getFormModel()));
    nextLine(1);

  }

}
