package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.tina.form.DefaultTinaFormBuilder;

import javax.swing.JLabel;

/**
 * This class creates the visual form builder for parallel requirements.
 *
 */
public class ParallelRequirementFormBuilder extends DefaultTinaFormBuilder {

  @Override
  protected void appendEditors() {
    // Adds only a heading. nextLine puts anything appended after it on a new row.
    append(new JLabel("Optional parameters:"), -1000);
    nextLine();
  }
}
