/*
 * Lays out the FGS imaging dither editor as two rows: a header with the primary dither and
 * subpixel position labels, and below it a Dither row holding the two matching editors. The static
 * block registers the nested FgsImagingDithersEditorsInfo as this builder's FormCellEditorProvider
 * adapter. Through that registration, the subpixel positions field gets a selection editor whose
 * choices are FgsImagingDither.LEGAL_SUBPIXELS.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.FgsImagingDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.List;

public class FgsImagingDitherFormBuilder extends JwstFormBuilder<FgsImagingDither> {

    static {
        // Runs once when the class loads. It pairs the nested editors-info class with this builder
        // under the FormCellEditorProvider type, so the editor setup does not depend on an
        // instance being created first.
        TinaAdapterFactory.registerTinaAdapter(FgsImagingDithersEditorsInfo.class, FgsImagingDitherFormBuilder.class, FormCellEditorProvider.class);
    }

    public FgsImagingDitherFormBuilder() {
        Cosi.completeInitialization(this, FgsImagingDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    @Override
    public void appendEditors() {
        // An offset of 2 skips the label column and its gap. This places the header labels
        // directly above the editor columns of the next row.
        setLeadingColumnOffset(2);
        appendFieldLabel(FgsImagingDither.PRIMARY_DITHERS);
        appendFieldLabel(FgsImagingDither.SUBPIXEL_POSITIONS);
        nextLine(1);
        
        // Resetting to 0 puts the Dither label in the first column, so the two editors line up
        // under their headers.
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither");
        appendFieldEditor(FgsImagingDither.PRIMARY_DITHERS, 1);
        appendFieldEditor(FgsImagingDither.SUBPIXEL_POSITIONS, 1);
    }

    /**
     * Supplies a selection editor for the subpixel positions field, offering the legal subpixel values.
     */
    public static class FgsImagingDithersEditorsInfo extends JwstFormCellEditorsInfo<FgsImagingDitherFormBuilder> {

        public FgsImagingDithersEditorsInfo() {
            // The factory is keyed by field type CosiConstrainedInt and the SUBPIXEL_POSITIONS
            // name. It makes a new selection editor for each field instance it is given.
            setEditorForField(CosiConstrainedInt.class, FgsImagingDither.SUBPIXEL_POSITIONS, new HelperFactory<CosiFieldEditorFromSelection, TinaCosiField<Integer>>() {
                @Override
                public CosiFieldEditorFromSelection<Integer> makeInstance(final TinaCosiField<Integer> cosiField) {
                    // The first calculator returns LEGAL_SUBPIXELS as the list of choices each
                    // time it is asked. The second always yields the fixed text "DEFAULT".
                    return new CosiFieldEditorFromSelection(
                            cosiField,
                            new Calculator<List<Integer>>() { public List<Integer> calculate() { return FgsImagingDither.LEGAL_SUBPIXELS; } },
                            new Calculator<String>() { public String calculate() { return "DEFAULT"; } }
                            );
                }
            });
        }

    }

}
