/*
 * Builds the edit form for one execution plan. It shows the plan's number, label and visit count,
 * then a button that copies the plan's planner state back onto the program, then separated
 * sections embedding the plan's own survey plan, pass plans, mosaic patterns and visits, and
 * finally Comments. The button and its enabled state both go through replanAction: the CoSI
 * constraint method turns it on only when the plan carries a survey plan with steps. Pressing it
 * asks for confirmation before copying, and after a copy the editor moves its context to the
 * document's survey plan.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.core.RomanExecutionPlanBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class RomanExecutionPlanFormBuilder extends TinaFormBuilder<RomanExecutionPlan> {

    public static class RomanExecutionPlanEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanExecutionPlanFormBuilder> {
        public RomanExecutionPlanEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

    static {
        TinaAdapterFactory.registerTinaAdapter(RomanExecutionPlanEditorsInfo.class, RomanExecutionPlanFormBuilder.class, FormCellEditorProvider.class);
    }

    public RomanExecutionPlanFormBuilder() {
        Cosi.completeInitialization(this, RomanExecutionPlanFormBuilder.class);
    }

    /**
     * Expands to "This action will replace the program Survey Plan, Pass Plans and Mosaic Patterns
     * with those from this Execution Plan. Are you sure?", with an HTML line break before "with".
     */
    private static final String replanWarning = String.format(
            "<html>This action will replace the program %s, %ss and %ss" //
                    + "<br>with those from this %s. Are you sure?</html>",//
            "Survey Plan", "Pass Plan", "Mosaic Pattern", "Execution Plan");

    private final Action replanAction = new AbstractAction("Repopulate Planning Elements") {

        @Override
        public void actionPerformed(ActionEvent event) {
            // Only a return of 0, the OK choice of the OK/Cancel dialog, goes ahead; Cancel or
            // closing the dialog changes nothing.
            if (TinaOptionPane.showConfirmDialog(//
                    null, //
                    replanWarning, //
                    "Are You Sure?", //
                    JOptionPane.OK_CANCEL_OPTION, //
                    JOptionPane.WARNING_MESSAGE, //
                    "RomanReplanWarning") == 0) {//
                RomanExecutionPlanBuilder.copyPlannertoProgram((RomanExecutionPlan) getFormModel());
                // The survey plan is read from the document rather than from this execution plan,
                // so the context switch lands on the program copy that was just written.
                RomanSurveyPlan surveyPlan = ((RomanExecutionPlan) getFormModel()).getTinaDocument().getSurveyPlan();
                performAction(new ChangeContextAction(surveyPlan));
            }
        }
    };
    /**
     * Built from replanAction, so this field must stay declared after it; the analytics wrapper
     * tags its clicks with category FE.
     */
    private final JButton replanButton = AnalyticsAction.addAnalytics(new JButton(replanAction), AnalyticsTracker.Category.FE);

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", -1000);
        appendFieldRow("Label", -1000);
        appendFieldRow("Number Of Visits", -1000);

        // The offset indents only the hint and the button; resetting it to 0 keeps the later rows
        // and sections aligned with the fields above.
        setLeadingColumnOffset(2);
        appendExplanatoryText("Configure the planner to the state used to generate this execution plan:", 1);
        append(replanButton, 1);
        nextLine();
        setLeadingColumnOffset(0);

        setSeparatorProvider(new TabbedPaneSeparatorProvider());
        appendPlannerSpec();
        appendSeparator("Comments");
        appendFieldEditor("Comments", -1000);
    }

    private void appendPlannerSpec() {
        appendSeparator("Survey Plan");
        appendForm(((RomanExecutionPlan) getFormModel()).getSurveyPlan(), -1000);
        appendSeparator("Pass Plans");
        appendForm(((RomanExecutionPlan) getFormModel()).getPassPlanFolder(), -1000);
        appendSeparator("Mosaic Patterns");
        appendForm(((RomanExecutionPlan) getFormModel()).getMosaicPatternFolder(), -1000);
        appendSeparator("Visits");
        appendForm(((RomanExecutionPlan) getFormModel()).getActivities(), -1000);
    }

    @CosiConstraint(priority = 40)
    private void cosiConfigureReplan() {
        boolean present = Optional.ofNullable((RomanExecutionPlan) getFormModel())//
                .map(RomanPlanProvider::getSurveyPlan)//
                .filter(RomanSurveyPlan::hasSteps)//
                .isPresent();
        replanAction.setEnabled(present);
    }

}
