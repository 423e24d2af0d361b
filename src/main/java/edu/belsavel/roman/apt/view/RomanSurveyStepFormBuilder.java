/*
 * Builds the form for a single survey step: the pass plan editor with a button that navigates to
 * that pass plan, the repeat field, V3PA fields shown only when the pass plan is a region target,
 * and a Special Requirements tab. Unlike the plan form there is no table selection. Each build
 * stores the step itself in fCurrentSelectionForSrs, so the requirements subform always edits this
 * step's own container.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.SrDelegatorFormModel;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaNavigationButton;

import java.util.Collections;
import java.util.Optional;

public class RomanSurveyStepFormBuilder extends TinaFormBuilder<RomanSurveyStep> {

    /**
     * Written at the start of each appendEditors call with the current step; the subform's
     * suppliers read it.
     */
    private final CosiObject<RomanRequirementsProvider> fCurrentSelectionForSrs = new CosiObject<>();

    /**
     * Gives the "Comments" field the large string editor; it is registered in the static block for
     * this builder.
     */
    public static class RomanSurveyPlanStepEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanSurveyStepFormBuilder> {
        public RomanSurveyPlanStepEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

    public RomanSurveyStepFormBuilder() {
        super();
        Cosi.completeInitialization(this, RomanSurveyStepFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The special requirements shown here always belong to this step
        fCurrentSelectionForSrs.set(getFormModel());

        appendFieldLabel("Pass Plan");
        appendFieldEditor("Pass Plan", 1);

        // The button resolves its target lazily, and the target is null when there is no model or
        // no pass plan.
        append(new TinaNavigationButton((Calculator) () -> Optional.ofNullable(getFormModel())
                .map(RomanSurveyStep::getPassPlan)
                .orElse(null)));

        nextLine();

        appendFieldRow("Repeat", 3);

        // Decided at build time, so switching to or from a region-target pass plan shows or hides
        // the V3PA rows only after a rebuild.
        if (isRegion()) {
            appendFieldLabel("Planned V3PA");
            appendFieldEditor("Planned V3PA", 3);
            nextLine();
    
            appendFieldLabel("Assigned V3PA");
            appendFieldEditor("Assigned V3PA", 3);
            nextLine();
        }

        // The list of delegees always contains just this step's container.
        SrDelegatorFormModel srFormModel = new SrDelegatorFormModel(
            getFormModel(),
            () -> Optional.ofNullable(fCurrentSelectionForSrs.get())
                .map(RomanRequirementsProvider::getRequirementsContainer)
                .orElse(null),
            () -> Collections.singletonList(getFormModel().getRequirementsContainer()),
            () -> Optional.ofNullable(fCurrentSelectionForSrs.get())
                .map(RomanRequirementsProvider::getAllowedRequirements)
                .orElse(Collections.emptyList())
            );

        nextLine();

        setSeparatorProvider(new TabbedPaneSeparatorProvider());
        appendSeparator("Special Requirements");
        appendForm(srFormModel, -1000);
    }

    /**
     * Returns false when the model or its pass plan is null.
     */
    private boolean isRegion() {
        return Optional.ofNullable(getFormModel())
            .map(RomanSurveyStep::getPassPlan)
            .map(RomanPassPlan::isRegionTarget)
            .orElse(false);
    }


    @Override
    protected boolean shouldRebuildForm() {
        if (super.shouldRebuildForm()) {
                isRegion();
            return true;
        }

        return false;
    }

    static {
        // Runs once, when the class loads, and pairs the editors info with this builder as its
        // FormCellEditorProvider.
        TinaAdapterFactory.registerTinaAdapter(
                RomanSurveyPlanStepEditorsInfo.class,
                RomanSurveyStepFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }
}
