/*
 * Abstract base for NIRCam builders that have target acquisition. It adds a header row and an
 * editor row for the acquisition target and, when acquisition is enabled, for its subarray and
 * filter. The nested editors-info class supplies the selection editor for the AcqTarget field, and
 * subclasses such as the grism time series builder register it for themselves.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.util.datastructures.HelperFactory;

import javax.swing.JLabel;

public abstract class NirCamTargetAcqTemplateFormBuilder<T extends NirCamTargetAcqTemplate> extends TargetAcqTemplateFormBuilder<T> {

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, left:max(10dlu;pref):grow";
    }

    /**
     * Each label is used both as header text and as the name of the model field edited below, so
     * callers pass field names, as the grism builder does with "Acq Subarray" and "Acq Filter".
     */
    protected void appendTargetAcqEditors(String subarrayLabel, String filterLabel) {
        // Append Labels
        setLeadingColumnOffset(2);

        append(new JLabel("Acq Target", JLabel.CENTER), 1);
        // The same hasTargetAcqEnabled test guards both the headers and the editors, which keeps
        // each header over its editor.
        if (getFormModel().hasTargetAcqEnabled()) {
            append(new JLabel(subarrayLabel, JLabel.CENTER), 1);
            append(new JLabel(filterLabel, JLabel.CENTER), 1);
        }

        nextLine();

        // Target Acquisition fields
        setLeadingColumnOffset(0);

        appendFieldLabel("Target ACQ");

        append(TinaNavigationButton.prepareEditorWithNavButton("AcqTarget", this, "Click to navigate to the selected Acq Target."), 1);

        if (getFormModel().hasTargetAcqEnabled()) {
            appendFieldEditor(subarrayLabel, 1);
            appendFieldEditor(filterLabel, 1);
        }

        nextLine();

        explainTAcqToTargetGroup();
    }

    @Override
    protected boolean shouldRebuildForm() {
        // When the superclass declines, this returns false without reading the acquisition type.
        if (!super.shouldRebuildForm()) {
            return false;
        }
        getAcqType();
        return true;
    }

    public static class NirCamTargetAcqTemplateFormBuilderEditorsInfo extends DocumentModelFormCellEditorsInfo<NirCamTargetAcqTemplateFormBuilder<?>> {

        public NirCamTargetAcqTemplateFormBuilderEditorsInfo() {
            // Registers a factory that builds a new CosiConstrainedSelectionEditor for each
            // AcqTarget selection it is given.
            setEditorForField(CosiConstrainedSelection.class, "AcqTarget", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                @Override
                public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection object) {
                    return new CosiConstrainedSelectionEditor(object, true, "BROKEN LINK TO: ", "Same Target as Observation");
                }
            });
        }
    }

}
