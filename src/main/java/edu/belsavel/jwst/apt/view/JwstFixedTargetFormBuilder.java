/*
 * Builds the form for a fixed target: identity rows, category and description, ICRS and derived
 * galactic and ecliptic coordinates, epoch, uncertainty, proper motion, parallax, an extended
 * flag, a background-target section and comments. A static block registers custom cell editors for
 * the Description and Comments fields against this builder class. The background section changes
 * with the model: a target already used as someone's background only shows a note, and otherwise a
 * chooser row appears only when the model requires a background target. The target-selection table
 * is reported as an embedded cell.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JLabel;

/**
 * Targets tab.
 *
 */
public class JwstFixedTargetFormBuilder<T extends JwstFixedTarget> extends JwstFormBuilder<T> {

    /**
     * Custom cell editors.
     */
    public static class JwstFixedTargetEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstFixedTargetFormBuilder> {

        /**
         * Description, a constrained multi-selection, gets a popup editor; Comments gets the large
         * string editor.
         */
        public JwstFixedTargetEditorsInfo() {
            setEditorForField(CosiConstrainedMultiSelection.class, "Description", CosiConstrainedMultiSelectionPopupEditor.FACTORY);
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }

    }

    static {
        // Ties the editors info to this builder class as its FormCellEditorProvider adapter.
        TinaAdapterFactory.registerTinaAdapter(JwstFixedTargetEditorsInfo.class, JwstFixedTargetFormBuilder.class, FormCellEditorProvider.class);
    }

    public JwstFixedTargetFormBuilder() {

        Cosi.completeInitialization(this, JwstFixedTargetFormBuilder.class);

    }

    public void populateFromEtc() {
    }

    @Override
    protected String getColumnSpec() {
        // Label column, spacer, then two groups of three field columns split by spacers, ending in
        // one growing column.
        return "right:max(85dlu;pref), 5dlu,left:max(15dlu;pref), 3dlu, fill:max(50dlu;pref), 3dlu, left:max(50dlu;pref), 3dlu,left:max(15dlu;pref), 3dlu, fill:max(50dlu;pref), 3dlu, left:max(50dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {

        // First row.
        appendFieldRow("Number", 11);

        // Label spans one column, editor eleven, note one, matching the first row's span of 11.
        appendFieldLabel("Name in the Proposal", 1);
        appendFieldEditor("Name", 11);
        appendExplanatoryText("(unique within proposal)", 1);
        nextLine(1);

        appendFieldLabel("Name for the Archive", 1);
        appendFieldEditor("Archive Name", 11);
        appendExplanatoryText("(standard resolvable name)", 1);
        nextLine(1);

        appendFieldRow("Category", 5);
        // The Description row and its hint appear only when the model has a Description field.
        if (getTinaField("Description") != null) {
            appendFieldRow("Description", -1000);
            appendExplanatoryTextRow("Choose 1 to 5 items after selecting a category.");
        }

        // ICRS coordinates.
        appendFieldRow("ICRS Coordinates", 11);

        // Alternate coordinates
        appendAlternateCoordinates();

        // Epoch
        appendFieldRow("Epoch", 3);

        // Uncertainty
        appendFieldLabel("Uncertainty");
        // RA and Dec each take a plain text label followed by a value editor and a units editor.
        append(new JLabel("RA:"));
        appendFieldEditor("RA Uncertainty", 1);
        appendFieldEditor("RA Uncertainty Units", 1);
        append(new JLabel("Dec:"));
        appendFieldEditor("DEC Uncertainty", 1);
        appendFieldEditor("DEC Uncertainty Units", 1);
        nextLine();

        // Proper motion
        appendFieldLabel("Proper Motion");
        append(new JLabel("RA:"));
        appendFieldEditor("RA PM", 1);
        appendFieldEditor("RA PM units", 1);
        append(new JLabel("Dec:"));
        appendFieldEditor("Dec PM", 1);
        appendFieldEditor("Dec PM units", 1);
        // The checkbox shares the proper-motion row, after the Dec units.
        appendCheckboxWithLabel("Negligible or Not Applicable", 1);
        nextLine();

        // The parallax editor spans three columns.
        appendFieldLabel("Annual Parallax (arcsec)");
        appendFieldEditor("Annual Parallax", 3);
        nextLine();

        appendEditorAndLabel("Extended", 5);
        appendExplanatoryText("Recommended for spectroscopy (for advice to data reduction pipeline)", -1000);

        // The background section is laid out on its own column spec given below, with nine
        // columns.
        appendSeparatorNewColumnSpec();
        appendSeparator(null, "Background Target", "90dlu, 3dlu, 90dlu, 3dlu, 60dlu, 3dlu, 60dlu, 3dlu, 40dlu:grow");
        appendBackgroundTargets();

        appendSeparatorNewColumnSpec();
        appendFieldRowAutoSpan("Comments");

    }

    private void appendBackgroundTargets() {
        // A target already chosen as background for another target only shows an italic note
        // spanning seven columns.
        if (getFormModel().isBackgroundTarget())
            appendFieldLabel("<html><I>Target has been selected as a background target for another target in this proposal.</I></html>", 7);
        else {
            appendFieldLabel("Observations of this target require companion background observation(s)", 5);
            appendFieldEditor("Observations of this target require companion background observation(s)", 1);
            nextLine();

            //Label and a chooser button.
            if (getFormModel().requiresBackgroundTarget()) {
                // Only when the model requires a background target does the help-linked label
                // appear, with the selection table below it.
                FieldLabel label = appendFieldLabel("Target(s) to be used as background observation(s):", 3);
                TinaFormBuilder.registerHelpTopic(label, JwstHelpInfo.FT_BACK_TARG);
                nextLine();

                //Editor under the label.
                appendFieldRow("Target selection", -1000);
            }
            nextLine(1);
        }
    }

    @Override
    public boolean shouldRebuildForm() {
        //Ignore the very first pass through this method that has a null form model.
        if (getFormModel() != null) {
            getFormModel().requiresBackgroundTarget();
        }

        return super.shouldRebuildForm();
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        //The background target selection table is embedded in this form.
        return Collections.singletonList("Target selection");
    }

    /**
     * Each row is built by a function of the model, so the text follows the model's current
     * coordinate values.
     */
    private void appendAlternateCoordinates() {
        // Longitudes are shown normalized to nonnegative degrees and latitudes unchanged, both
        // with five decimals. The crowded-field note appears only when the model reports a crowded
        // field. A target without coordinates (a new one) shows the bare labels.
        appendExplanatoryTextRow(model -> model.getGalacticLongitude() == null ? "Galactic Longitude: Latitude:"
                                          : String.format("Galactic Longitude: %.5f Latitude: %.5f %s",
                                                 model.getGalacticLongitude().normalizedNonnegative().inDegrees(),
                                                 model.getGalacticLatitude().inDegrees(),
                                                 model.isInCrowdedField() ? "(Crowded Field)" : ""));
        appendExplanatoryTextRow(model -> model.getEclipticLongitude() == null ? "Ecliptic Longitude: Latitude:"
                                          : String.format("Ecliptic Longitude: %.5f Latitude: %.5f",
                                                 model.getEclipticLongitude().normalizedNonnegative().inDegrees(),
                                                 model.getEclipticLatitude().inDegrees()));
    }

}
