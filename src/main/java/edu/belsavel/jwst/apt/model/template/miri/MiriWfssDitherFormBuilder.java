/*
 * Lays out a two-row Swing form for a MIRI WFSS dither: a header row of centered column titles
 * and, beneath it, a "Dither" label followed by the matching field editors. Which extra columns
 * appear depends on the model's current dither type. A null type gives only the dither-type
 * column, CYCLING adds three columns and MIRI_4_POINT adds four. Whether to rebuild the form is
 * left entirely to the parent builder.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class MiriWfssDitherFormBuilder extends JwstFormBuilder<MiriWfssDither> {

  public MiriWfssDitherFormBuilder() {
    Cosi.completeInitialization(this, MiriWfssDitherFormBuilder.class);
  }

  @Override
  protected String getColumnSpec() {
    // Right-aligned label column of at least 85dlu, a 5dlu gap, then five editor columns separated
    // by 3dlu; MIRI_4_POINT needs all five (type plus four), CYCLING uses four.
    return "right:max(85dlu;pref), 5dlu," + // label + gap
        "fill:pref" + ", 3dlu, " +      // 1st column
        "fill:pref" + ", 3dlu, " +      // 2nd column
        "fill:pref" + ", 3dlu, " +      // 3rd column
        "fill:pref" + ", 3dlu, " +      // 4th column
        "fill:pref";                         // 5th column
  }

  @Override
  public void appendEditors() {
    // An offset of 2 skips the label column and its gap, so the header titles sit above the editor
    // columns appended on the next row.
    setLeadingColumnOffset(2);
    append(new JLabel(MiriWfssDither.DITHER_TYPE, JLabel.CENTER));

    // Pre-render sub-headers if we know what we're going to need.
    if (getFormModel().getDitherType() != null) {
      switch(getFormModel().getDitherType()) {
        case CYCLING:
          append(new JLabel(MiriWfssDither.STARTING_POINT, JLabel.CENTER));
          append(new JLabel(MiriWfssDither.NUMBER_OF_POINTS, JLabel.CENTER));
          append(new JLabel(MiriWfssDither.PATTERN_SIZE, JLabel.CENTER));
          break;
        case MIRI_4_POINT:
          append(new JLabel(MiriWfssDither.STARTING_SET, JLabel.CENTER));
          append(new JLabel(MiriWfssDither.NUMBER_OF_SETS, JLabel.CENTER));
          append(new JLabel(MiriWfssDither.OPTIMIZED_FOR, JLabel.CENTER));
          append(new JLabel(MiriWfssDither.DIRECTION, JLabel.CENTER));
          break;
      }
    }

    nextLine();
    // Reset to column 0 so the "Dither" label lands in the label column before the editors follow.
    setLeadingColumnOffset(0);
    registerHelpTopic(appendFieldLabel("Dither"), JwstHelpInfo.MIRI_WFSS_DITHER);
    appendFieldEditor(MiriWfssDither.DITHER_TYPE, 1);

    if (getFormModel().getDitherType() != null) {
      switch(getFormModel().getDitherType()) {
        case CYCLING:
          appendFieldEditor(MiriWfssDither.STARTING_POINT, 1);
          appendFieldEditor(MiriWfssDither.NUMBER_OF_POINTS, 1);
          appendFieldEditor(MiriWfssDither.PATTERN_SIZE, 1);
          break;
        case MIRI_4_POINT:
          appendFieldEditor(MiriWfssDither.STARTING_SET, 1);
          appendFieldEditor(MiriWfssDither.NUMBER_OF_SETS, 1);
          appendFieldEditor(MiriWfssDither.OPTIMIZED_FOR, 1);
          appendFieldEditor(MiriWfssDither.DIRECTION, 1);
          break;
      }
    }
  }

  @Override
  protected boolean shouldRebuildForm() {
    MiriImagingDither.MiriImagingDitherType currentType = getFormModel() != null ? getFormModel().getDitherType() : null;

    boolean shouldRebuildForm = super.shouldRebuildForm();

    return shouldRebuildForm;
  }

}
