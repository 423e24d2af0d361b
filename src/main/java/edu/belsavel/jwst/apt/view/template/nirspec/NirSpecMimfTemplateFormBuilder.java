/*
 * Builds the NIRSpec MIMF template form from four parts: a MIMF Search row, an MSA Configuration
 * editor with an edit button, a Subarray row, and the exposure's own embedded form under an
 * Exposure Duration separator. The rows are laid out in the five columns from getColumnSpec.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import javax.swing.Box;
import javax.swing.JButton;

public class NirSpecMimfTemplateFormBuilder<T extends NirSpecMimfTemplate> extends JwstFormBuilder<NirSpecMimfTemplate> {
    public NirSpecMimfTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecMimfTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // The columns are a right-aligned label column of at least 85dlu, a 5dlu gap, a filling
        // editor column, a 3dlu gap, and a growing left-aligned last column.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, left:max(10dlu;pref):grow";
    }

    public void appendEditors() {
        append(Box.createVerticalStrut(5), -1000);
        appendFieldRow("MIMF Search", 1);

        // configuration editor
        appendFieldLabel("MSA Configuration");
        appendFieldEditor("MSA Configuration", 1);
        // The button edits the template exposure's configuration and shares the MSA Configuration
        // row; nextLine ends that row.
        append(new JButton(new ConfigurationEditorColumn.ConfigurationEditAction(getFormModel().getExposure())));
        nextLine(1);

        appendFieldRow("Subarray", 1);

        // exposure
        append(Box.createVerticalStrut(5), -1000);
        appendSeparator("Exposure Duration");
        appendExpTime();
        nextLine(1);
    }

    protected void appendExpTime() {
        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
        addDiagnosableToCurrentSeparator(getFormModel().getExposure());
    }
}
