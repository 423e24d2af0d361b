/*
 * Builds a fixed, read-only form for the MSA anneal template: no field editors, only labels
 * announcing two visits and their HEAT and COOL phases.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class NirSpecMsaAnnealTemplateFormBuilder<T extends NirSpecMsaAnnealTemplate> extends JwstFormBuilder<NirSpecMsaAnnealTemplate> {
  public NirSpecMsaAnnealTemplateFormBuilder() {
    Cosi.completeInitialization(this, NirSpecMsaAnnealTemplateFormBuilder.class);
  }

  protected String getHeader() {
    return "MSA Anneal does not require any parameters.";
  }

  protected void appendEditors() {
    append(new JLabel("2 visits will be created:"));
    nextLine(1);

    // The empty label takes the leading cell, so each visit line starts one cell to the right of
    // the intro text.
    append(new JLabel(""));
    append(new JLabel("Visit 1 MSA Anneal Phase: HEAT"));
    nextLine(1);

    append(new JLabel(""));
    append(new JLabel("Visit 2 MSA Anneal Phase: COOL"));
  }

  @Override
  protected boolean shouldRebuildForm() {
    // Answers true whenever a model is present, with no finer check of what changed.
    return getFormModel() != null;
  }
}
