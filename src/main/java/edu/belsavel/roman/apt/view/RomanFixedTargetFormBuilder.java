/*
 * Lays out the edit form for a fixed target: number and names, category with an optional
 * description, ICRS coordinates, read-only galactic and ecliptic values derived from the target,
 * proper motion, epoch, parallax, a sample-target flag and comments. getColumnSpec fixes the grid
 * that appendEditors fills row by row, so any change to how many components a row appends has to
 * be checked against those columns. The static block registers the nested editors info, which
 * gives Description a multi-selection popup editor and Comments the big string editor.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;

import javax.swing.JLabel;

public class RomanFixedTargetFormBuilder extends DocumentModelFormBuilder<RomanFixedTarget> {

    public static class RomanFixedTargetEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanFixedTargetFormBuilder> {
        public RomanFixedTargetEditorsInfo() {
            setEditorForField(CosiConstrainedMultiSelection.class, "Description", CosiConstrainedMultiSelectionPopupEditor.FACTORY);
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

        }
    }

    private static final String SAMPLE_TARGET_HTML = "<html>Target of Opportunity<br>Sample Target";

    static {
        TinaAdapterFactory.registerTinaAdapter(RomanFixedTargetEditorsInfo.class, RomanFixedTargetFormBuilder.class, FormCellEditorProvider.class);
    }

    public RomanFixedTargetFormBuilder() {
        Cosi.completeInitialization(this, RomanFixedTargetFormBuilder.class);
    }

    public void populateFromEtc() {
    }

    @Override
    protected String getColumnSpec() {
        // Eight content columns alternate with fixed gaps of 5dlu or 3dlu. Each column takes the
        // larger of its stated minimum and its preferred width, and only the last one grows with
        // the window.
        return "right:max(85dlu;pref), 5dlu,left:max(10dlu;pref), 3dlu, fill:max(30dlu;pref), 3dlu, " //
                + "left:max(10dlu;pref), 3dlu," //
                + "left:max(10dlu;pref), 3dlu, fill:max(30dlu;pref), 3dlu," //
                + " left:max(10dlu;pref), 3dlu," //
                + " left:max(10dlu;pref):grow"; //
    }



    @Override
    protected void appendEditors() {
        appendFieldRow("Number", 11);

        appendFieldLabel("Name", 1);
        appendFieldEditor("Name", 11);
        appendExplanatoryText("unique within program", 1);
        nextLine(1);
        appendFieldLabel("Resolvable Name", 1);

        appendFieldEditor("Archive Name", 11);
        appendExplanatoryText("name for the archive", 1);
        nextLine(1);

        appendFieldRow("Category", 5);

        // Skipped when the model has no Description field, so such targets get neither the row nor
        // its hint.
        if (getTinaField("Description") != null) {
            appendFieldRow("Description", -1000);
            appendExplanatoryTextRow("Choose 1 to 5 items after selecting a category.");
        }

        appendFieldRow("ICRS Coordinates", 11);
        appendAlternateCoordinates();

        // One row holds the label plus six components: a text tag, a value editor and a units
        // editor for RA, then the same three for Dec.
        appendFieldLabel("Proper Motion");
        append(new JLabel("RA:"));
        appendFieldEditor("RA PM", 1);
        appendFieldEditor("RA PM units", 1);
        append(new JLabel("Dec:"));
        appendFieldEditor("Dec PM", 1);
        appendFieldEditor("Dec PM units", 1);
        nextLine(1);

        appendFieldRow("Epoch", 3);
        appendFieldLabel("Annual Parallax (arcsec)");
        appendFieldEditor("Annual Parallax", 3);
        nextLine();

        // The HTML label breaks into two lines, Target of Opportunity above Sample Target.
        appendFieldLabel(SAMPLE_TARGET_HTML, 1);
        appendFieldEditor("Sample Target", 1);
        nextLine(1);
        appendSeparatorNewColumnSpec();
        appendFieldRowAutoSpan("Comments");

    }

    private void appendAlternateCoordinates() {
        // Galactic and ecliptic values need coordinates; with none set only the bare labels are
        // shown instead of failing.
        appendExplanatoryTextRow(target -> {
            if (target.getGalacticLongitude() == null) {
                return "Galactic Longitude: Latitude:";
            }
            // Only the longitude is checked for null, so whenever a longitude is set the latitude
            // is read too. Each value prints with five decimals, so 12.3456789 degrees shows as
            // 12.34568.
            return String.format(//
                    "Galactic Longitude: %.5f Latitude: %.5f", //
                    target.getGalacticLongitude().normalizedNonnegative().inDegrees(), //
                    target.getGalacticLatitude().inDegrees());
        });
        appendExplanatoryTextRow(target -> target.getEclipticLongitude() == null ? "Ecliptic Longitude: Latitude:" : String.format(//
                "Ecliptic Longitude: %.5f Latitude: %.5f", //
                target.getEclipticLongitude().normalizedNonnegative().inDegrees(), //
                target.getEclipticLatitude().inDegrees()));
    }

}
