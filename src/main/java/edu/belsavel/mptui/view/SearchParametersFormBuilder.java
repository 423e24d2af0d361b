/*
 * Builds the search-parameters form: the weighting and Monte-Carlo checkboxes, the shutter
 * options, and the configuration count. Some rows depend on model flags or developer mode.
 * shouldRebuildForm reads both flags and returns true whenever a model exists, so toggling either
 * one changes the layout on the next build.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.mptui.model.SearchParametersModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.SystemProperties;

import javax.swing.JLabel;

public class SearchParametersFormBuilder extends TinaFormBuilder<SearchParametersModel> {

    public SearchParametersFormBuilder() {
        super();
        Cosi.completeInitialization(this, SearchParametersFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "left:max(85dlu;pref), 5dlu,fill:max(80dlu;pref), 3dlu, "
                + "left:max(10dlu;pref), "
                + "3dlu, left:max(10dlu;pref), 3dlu, fill:max(80dlu;pref), 3dlu, left:max(80dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendCheckboxWithLabel("Use Weights", 1);
        // Text follows the Use Weights flag: "sum of target weights" when set, otherwise "number
        // of targets".
        append(new JLabel(String.format("Use %s for quality assessment.", getFormModel().isUseWeights() ? "sum of target weights" : "number of targets")), -1000);

        appendCheckboxWithLabel("Enable Monte-Carlo", 1);
        // The shuffles editor and its unit label exist only while Monte-Carlo is enabled.
        if (getFormModel().isUseMonteCarlo()) {
            appendFieldEditor("Monte-Carlo Shuffles", 3);
            append(new JLabel("<html><font color=#404040>shuffles"), -1000);
        }

        nextLine();
        appendCheckboxWithLabel("Allow the opening of shutters containing multiple sources", -1000);

        nextLine();
        appendCheckboxWithLabel("Allow sources in areas affected by stuck open shutters", -1000);

        nextLine();
        // Shows the model's default as the multiplier; a default of 3 gives "Enter N*3 for N
        // target sets."
        addFieldWithExplanation("Number of configurations", String.format("Enter N*%s for N target sets.", getFormModel().getDefaultNumberOfConfigs()));
        appendExplanatoryTextRow("If 'Number of configurations' is empty, tool will continue until all primary candidates are planned, "
                + "or no more can be added to the plan.");

        // Spectral-overlap rows are added only in developer mode, after the explanatory text.
        if (SystemProperties.isDeveloperMode()) {
            appendFieldRow("Spectral Overlap Shutter Offset File", 7);
            appendFieldRow("Spectral Overlap Threshold", 3);
        }
    }

    private void addFieldWithExplanation(String fieldName, String text) {
        appendFieldLabel(fieldName);
        appendFieldEditor(fieldName, 1);
        append(new JLabel(text), -1000);
        nextLine();
    }

    /**
     * Tie form update to model property changes for additional elements.
     * Returns true in order to trigger CoSI form rebuild.
     */
    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            getFormModel().isUseWeights();
            getFormModel().isUseMonteCarlo();
            return true;
        } else {
            return super.shouldRebuildForm();
        }
    }
}
