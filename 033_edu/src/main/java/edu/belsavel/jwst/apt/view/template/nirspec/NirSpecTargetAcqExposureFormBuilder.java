/*
 * Lays out the NirSpec target acquisition exposure form as heading-over-editor rows. Each block
 * first writes heading labels shifted right by a leading column offset, then resets the offset and
 * writes the labelled editors beneath them. appendEditors adds the filter and MSA file row before
 * the inherited editors. appendExpTimeParameters replaces the parent's exposure-time row with
 * readout, groups, integrations and duration fields named by the model's exposure type.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

import javax.swing.JLabel;

@SuppressWarnings("rawtypes")
public class NirSpecTargetAcqExposureFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecTargetAcqExposure> {

  public NirSpecTargetAcqExposureFormBuilder() {}

  @SuppressWarnings("unchecked")
  @Override
  public void appendEditors() {
    // Headings are shifted by two columns. The offset is then reset so the labelled editor row
    // starts at the left edge.
    setLeadingColumnOffset(2);
    // Add headers for extra columns:
    append(new JLabel("AcqFilter", JLabel.LEFT), 1);
    append(new JLabel("Acq MSA File", JLabel.LEFT), 1);
    nextLine(1);

    setLeadingColumnOffset(0);

    appendFieldLabel("Target ACQ");
    appendFieldEditor("AcqFilter", 1);
    // The MSA file editor spans 5 cells, against the single cell of the filter editor above its
    // heading.
    appendFieldEditor("Acq MSA File", 5);
    nextLine(1);

    super.appendEditors();
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void appendExpTimeParameters() {
    // Same heading-then-editor pattern as appendEditors, with four headings matching the four
    // editors below.
    setLeadingColumnOffset(2);
    append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName(), JLabel.CENTER));
    append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
    append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
    append(new JLabel(getFormModel().getExposureType().getCalculatedExpDurationFieldName()));
    nextLine(1);

    setLeadingColumnOffset(0);
    // The row label is built from the exposure type's prefix, so one method serves every exposure
    // type the model reports.
    appendFieldLabel(getFormModel().getExposureType().getPrefix() + "Exposure Time");
    appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
    appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
    appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
    appendFieldEditor(getFormModel().getExposureType().getCalculatedExpDurationFieldName(), 1);
    nextLine(1);
  }

}
