/*
 * Builds the dither-parameter form for a MIRI external flat: a header row of centered field names
 * with a row of editors below it, both driven by the chosen dither type. The dither-type column is
 * always present; each type then adds its own parameter columns. The two switch statements must
 * list the same fields in the same order, or headers stop lining up with editors. With no dither
 * type, only the dither-type column is shown, and the dither type is read before each rebuild
 * decision.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MiriExternalFlatDitherFormBuilder extends JwstFormBuilder<MiriExternalFlatDither> {

    public MiriExternalFlatDitherFormBuilder() {
        Cosi.completeInitialization(this, MiriExternalFlatDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column plus five fill columns, enough for the widest case: MIRI_4_POINT's four
        // parameters after the dither type.
        return "right:max(85dlu;pref), 5dlu," +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref";
    }

    @Override
    public void appendEditors() {
        // Offset 2 puts the headers past the label column and its gap, over the editors.
        setLeadingColumnOffset(2);
        append(new JLabel(MiriExternalFlatDither.DITHER_TYPE, SwingConstants.CENTER));
        if (getFormModel().getDitherType() != null) {
            // Extra columns per type: CYCLING three, SPARSE_CYCLING two, REULEAUX one,
            // MIRI_4_POINT four, MRS_2_POINT and MRS_4_POINT three each; a type not listed here
            // adds none.
            switch (getFormModel().getDitherType()) {
                case CYCLING:
                    append(new JLabel(MiriImagingDither.STARTING_POINT, SwingConstants.CENTER));
                    append(new JLabel(MiriImagingDither.NUMBER_OF_POINTS, SwingConstants.CENTER));
                    append(new JLabel(MiriImagingDither.PATTERN_SIZE, SwingConstants.CENTER));
                    break;
                case SPARSE_CYCLING:
                    append(new JLabel(MiriImagingDither.POINTS, SwingConstants.CENTER));
                    append(new JLabel(MiriImagingDither.PATTERN_SIZE, SwingConstants.CENTER));
                    break;
                case REULEAUX:
                    append(new JLabel(MiriImagingDither.PATTERN_SIZE, SwingConstants.CENTER));
                    break;
                case MIRI_4_POINT:
                    append(new JLabel(MiriImagingDither.STARTING_SET, SwingConstants.CENTER));
                    append(new JLabel(MiriImagingDither.NUMBER_OF_SETS, SwingConstants.CENTER));
                    append(new JLabel(MiriExternalFlatDither.OPTIMIZED_FOR, SwingConstants.CENTER));
                    append(new JLabel(MiriExternalFlatDither.DIRECTION, SwingConstants.CENTER));
                    break;
                case MRS_2_POINT:
                case MRS_4_POINT:
                    // Both MRS types share this case, and Primary Channel is given as a literal
                    // field name rather than a constant.
                    append(new JLabel("Primary Channel", SwingConstants.CENTER));
                    append(new JLabel(MiriExternalFlatDither.OPTIMIZED_FOR, SwingConstants.CENTER));
                    append(new JLabel(MiriExternalFlatDither.DIRECTION, SwingConstants.CENTER));
                    break;
            }
        }

        nextLine(1);
        // Back at offset 0 the Dither Parameters label fills the first column and the editors
        // follow in header order.
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor(MiriExternalFlatDither.DITHER_TYPE, 1);
        if (getFormModel().getDitherType() != null) {
            // Mirrors the header switch; for example CYCLING yields starting point, number of
            // points and pattern size editors under the same three headers.
            switch (getFormModel().getDitherType()) {
                case CYCLING:
                    appendFieldEditor(MiriImagingDither.STARTING_POINT, 1);
                    appendFieldEditor(MiriImagingDither.NUMBER_OF_POINTS, 1);
                    appendFieldEditor(MiriImagingDither.PATTERN_SIZE, 1);
                    break;
                case SPARSE_CYCLING:
                    appendFieldEditor(MiriImagingDither.POINTS, 1);
                    appendFieldEditor(MiriImagingDither.PATTERN_SIZE, 1);
                    break;
                case REULEAUX:
                    appendFieldEditor(MiriImagingDither.PATTERN_SIZE, 1);
                    break;
                case MIRI_4_POINT:
                    appendFieldEditor(MiriImagingDither.STARTING_SET, 1);
                    appendFieldEditor(MiriImagingDither.NUMBER_OF_SETS, 1);
                    appendFieldEditor(MiriExternalFlatDither.OPTIMIZED_FOR, 1);
                    appendFieldEditor(MiriExternalFlatDither.DIRECTION, 1);
                    break;
                case MRS_2_POINT:
                case MRS_4_POINT:
                    appendFieldEditor("Primary Channel", 1);
                    appendFieldEditor(MiriExternalFlatDither.OPTIMIZED_FOR, 1);
                    appendFieldEditor(MiriExternalFlatDither.DIRECTION, 1);
                    break;
            }
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Reads the dither type, discarding the value, before the superclass decides on a rebuild;
        // a null model skips the read.
        if (getFormModel() != null) {
            getFormModel().getDitherType();
        }
        return super.shouldRebuildForm();
    }

}
