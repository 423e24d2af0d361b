/*
 * Lays out the external calibration dither form, whose columns depend on the selected pattern
 * type: an optional header row, then a "Dither" row of editors. NONE shows only the pattern type
 * editor with no headers. A null type shows a lone "Pattern Type" header above its editor. AMI
 * adds primary dithers and subpixel positions. WFSS adds image dither positions and pattern size.
 * Any other type adds image dither positions only.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissDither;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissExternalCalDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class NirissExternalCalDitherFormBuilder extends JwstFormBuilder<NirissExternalCalDither> {

    public NirissExternalCalDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissExternalCalDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column at least 40dlu wide and three fill columns 4dlu apart, enough for the
        // largest case: pattern type plus two fields.
        return "right:max(40dlu;pref),5dlu,fill:pref, 4dlu, fill:pref, 4dlu, fill:pref";
    }

    public void appendEditors() {
        // Stays null unless the type is set and not NONE, the only case in which the editor row
        // reads it.
        String dpLabel = null;
        final NirissDitherSpecification.NirissDitherPatternType ptType =  getFormModel().getPatternType();

        // Only create labels if we support the pattern type (i.e., not NONE)
        if (ptType != NirissDitherSpecification.NirissDitherPatternType.NONE) {
            setLeadingColumnOffset(2);
            append(new JLabel("Pattern Type", JLabel.CENTER), 1);
            if (ptType != null) {
                // Used both as the header text and as the field key at the second editor, so the
                // header and the editor always match; for example, AMI gives "Primary Dithers" in
                // both.
                dpLabel = (ptType == NirissDitherSpecification.NirissDitherPatternType.AMI) ? "Primary Dithers" : NirissDither.IMAGE_DITHER_POSITIONS;
                append(new JLabel(dpLabel, JLabel.CENTER), 1);

                // Add pattern size or subpixel positions depending on selected type
                if (ptType == NirissDitherSpecification.NirissDitherPatternType.AMI) {
                    append(new JLabel(NirissDither.SUBPIXEL_POSITIONS, JLabel.CENTER), 1);
                } else if (ptType == NirissDitherSpecification.NirissDitherPatternType.WFSS) {
                    append(new JLabel("Pattern Size", JLabel.CENTER), 1);
                }
            }
            // Ends the header row; it is reached for every type but NONE, including null.
            nextLine();
        }

        // Back to offset 0 so "Dither" goes into the label column.
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither");
        appendFieldEditor("Pattern Type", 1);
        // Repeats the header conditions so each editor lands under its header; a null type stops
        // after the pattern type editor.
        if (ptType != null && ptType != NirissDitherSpecification.NirissDitherPatternType.NONE) {
            appendFieldEditor(dpLabel, 1);

            // Layout pattern size or subpixel position depending on selected type
            if (ptType == NirissDitherSpecification.NirissDitherPatternType.AMI) {
                appendFieldEditor(NirissDither.SUBPIXEL_POSITIONS, 1);
            } else if (ptType == NirissDitherSpecification.NirissDitherPatternType.WFSS) {
                appendFieldEditor("Pattern Size", 1);
            }
        }
        nextLine();
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Read the pattern type so that changes to it trigger a rebuild.
        if (getFormModel() != null && getFormModel().getPatternType() != null) {
        }
        return super.shouldRebuildForm();
    }

}
