/*
 * Builds the form for a manual shutter configuration model, with rows for the configuration, a
 * hint on mouse controls, the configuration name, base pointing, dispersion and cross-dispersion
 * offsets, and the master background. The form uses a tabbed-pane separator provider, which the
 * constructor sets before Cosi initialization runs.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.mptui.model.ManualConfigurationModel;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;

public class ManualConfigurationFormBuilder extends TinaFormBuilder<ManualConfigurationModel> {

    public ManualConfigurationFormBuilder() {
        super();
        setSeparatorProvider(new TabbedPaneSeparatorProvider());
        // Called last in the constructor, once the separator provider is in place.
        Cosi.completeInitialization(this, ManualConfigurationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seven entries: a right-aligned label column, then three fill columns with fixed gaps
        // between them, of which only the first grows.
        return "right:max(85dlu;pref), 5dlu,fill:max(10dlu;pref):grow, 3dlu, fill:max(80dlu;pref), 3dlu, fill:max(80dlu;pref)";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Configuration", -1000);
        appendExplanatoryTextRow("Left click to open/close shutters. Option/Alt + Left click to open/close columns.");
        appendFieldRow("Configuration Name", -1000);
        appendFieldRow("Base Pointing", -1000);
        appendEditorAndLabel("Dispersion Offset (Shutters)", -1000);
        appendEditorAndLabel("Cross-Dispersion Offset (Shutters)", -1000);
        appendFieldRow("Master Background", -1000);
    }

}
