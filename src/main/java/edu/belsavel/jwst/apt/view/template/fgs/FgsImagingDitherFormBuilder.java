/*
 * Builds the FGS imaging dither form as a header row of field names above a Dither row with the
 * Primary Dithers and Subpixel Positions editors. A static block registers the nested
 * FgsImagingDithersEditorsInfo as this builder's FormCellEditorProvider adapter. That class
 * replaces the Subpixel Positions integer editor with a selection editor whose choices come from
 * FgsImagingDither.LEGAL_SUBPIXELS.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.dithers.FgsImagingDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.List;

public class FgsImagingDitherFormBuilder extends JwstFormBuilder<FgsImagingDither> {

    static {
        // Runs once when the class loads, so the editor override is registered before any form
        // from this builder needs a cell editor.
        TinaAdapterFactory.registerTinaAdapter(FgsImagingDithersEditorsInfo.class, FgsImagingDitherFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }

    public FgsImagingDitherFormBuilder() {
        super();
        Cosi.completeInitialization(this, FgsImagingDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    @Override
    public void appendEditors() {
        // The header labels are shifted by an offset of 2 so they line up over the editor columns.
        // The offset goes back to 0 before the labelled editor row.
        setLeadingColumnOffset(2);
        appendFieldLabel("Primary Dithers");
        appendFieldLabel("Subpixel Positions");
        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Dither");
        appendFieldEditor("Primary Dithers", 1);
        appendFieldEditor("Subpixel Positions", 1);
    }

    public static class FgsImagingDithersEditorsInfo extends DocumentModelFormCellEditorsInfo<FgsImagingDitherFormBuilder> {
        public FgsImagingDithersEditorsInfo() {
            // For each Subpixel Positions field, this makes a selection editor from two
            // calculators. The first supplies the legal subpixel list, and the second returns the
            // fixed string "DEFAULT".
            setEditorForField(CosiConstrainedInt.class, "Subpixel Positions", new HelperFactory<CosiFieldEditorFromSelection, TinaCosiField<Integer>>() {
                public CosiFieldEditorFromSelection<Integer> makeInstance(TinaCosiField<Integer> field) {
                    return new CosiFieldEditorFromSelection(field,
                            new Calculator<List<Integer>>() {
                                @Override
                                public List<Integer> calculate() {
                                    return FgsImagingDither.LEGAL_SUBPIXELS;
                                }
                            }, new Calculator<String>() {
                        @Override
                        public String calculate() {
                            return "DEFAULT";

                        }
                    });
                }
            });
        }
    }

}
