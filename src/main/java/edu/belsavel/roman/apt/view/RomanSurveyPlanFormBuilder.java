/*
 * Builds the editing form for a survey plan. The form has a table of survey steps, the plan's
 * summary totals, a Special Requirements tab and a Linking Requirements tab. Selecting a row in
 * the step table stores that step in fCurrentSelectionForSrs, and the requirements subform reads
 * it back through suppliers, so the subform follows the selection. In BelsaVel mode the table also
 * offers an action that generates an execution plan on a background thread and then switches the
 * UI to the result on the Swing thread. A Cosi constraint keeps that action's label and enabled
 * state in step with the plan's visit count.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.requirements.RomanBetweenRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanNonInterruptibleRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.table.CalculatedColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.RowNumberColumnWithRepeat;
import edu.belsavel.tina.model.SrDelegatorFormModel;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.progress.ProgressMonitor;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class RomanSurveyPlanFormBuilder extends TinaFormBuilder<RomanSurveyPlan> {

    /**
     * Used both as the action's base label and as the progress monitor key, so the start and
     * finish updates of a generation run go to the same entry.
     */
    public static final String GENERATE_EXECUTION_PLAN = "Generate Execution Plan";

    /**
     * Only counts strictly above this value ask for confirmation, so exactly 500,000 visits
     * proceeds without a dialog.
     */
    private static final int NUMBER_OF_VISITS_WARNING_LIMIT = 500000;

    // Action to generate a Roman Execution Plan from this RomanSurveyPlan
    private final DocumentElementTableControls.CustomTableAction generateExecutionPlan = new DocumentElementTableControls.CustomTableAction(GENERATE_EXECUTION_PLAN) {

        @Override
        public void customAction(ActionEvent e) {
            generateExecutionPlan();
        }
    };

    /**
     * Holds the step selected in the step table, or null when no row is selected. It is written
     * only by the table's selection listener and read lazily by the requirements subform.
     */
    private final CosiObject<RomanRequirementsProvider> fCurrentSelectionForSrs = new CosiObject<>();

    /**
     * Registered in the static block below as this builder's FormCellEditorProvider, mapping field
     * names to the editors used for them.
     */
    public static class RomanSurveyPlanEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanSurveyPlanFormBuilder> {

        public RomanSurveyPlanEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comment", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

            // Shared by all seven totals fields below: 1234567 shows as 1,234,567, and 2.5 shows
            // as 2.5.
            DecimalFormat commaFormat = new DecimalFormat("#,###.##");
            setEditorForField(TinaCosiField.class, "Total Visits", field -> new DefaultTinaCosiFieldEditor(commaFormat, "0"));
            setEditorForField(TinaCosiField.class, "Total Segments", field -> new DefaultTinaCosiFieldEditor(commaFormat, "0"));
            setEditorForField(TinaCosiField.class, "Total Passes", field -> new DefaultTinaCosiFieldEditor(commaFormat, "0"));
            setEditorForField(TinaCosiField.class, "Science Time (hours)", field -> new DefaultTinaCosiFieldEditor(commaFormat, "0"));
            setEditorForField(TinaCosiField.class, "Execution Time (hours)", field -> new DefaultTinaCosiFieldEditor(commaFormat, "0"));
            setEditorForField(TinaCosiField.class, "Charged Time (hours)", field -> new DefaultTinaCosiFieldEditor(commaFormat, "0"));
            setEditorForField(TinaCosiField.class, "Data Volume (MB)", field -> new DefaultTinaCosiFieldEditor(commaFormat, "0"));
        }
    }

    public RomanSurveyPlanFormBuilder() {
        super();
        Cosi.completeInitialization(this, RomanSurveyPlanFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Thirteen FormLayout columns: three right-aligned label and filled editor pairs,
        // separated by gaps, then a growing column. Three appendEditorAndLabel calls per line fill
        // the three pairs. max(85dlu;pref) means at least 85 dlu, or wider if the component's
        // preferred width is larger.
        return "right:max(85dlu;pref), 5dlu," +
                "fill:max(60dlu;pref), 3dlu, " +
                "right:max(40dlu;pref), 3dlu, " +
                "fill:max(60dlu;pref), 3dlu, " +
                "right:max(40dlu;pref), 3dlu, " +
                "fill:max(60dlu;pref), 3dlu, " +
                "left:max(10dlu;pref):grow";
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (super.shouldRebuildForm()) {
            ((RomanSurveyPlan) getFormModel()).hasRegionTargets();
            return true;
        }

        return false;
    }

    @Override
    protected void appendEditors() {
        // The delegator model is given three suppliers: the selected step's requirements container
        // (null with no selection), every step's container in plan order, and the selected step's
        // allowed requirement types (empty with no selection). Because they are evaluated on
        // demand, later selections and added steps are seen without rebuilding the model.
        SrDelegatorFormModel srFormModel = new SrDelegatorFormModel(
                (RomanSurveyPlan) getFormModel(),
                () -> Optional.ofNullable(fCurrentSelectionForSrs.get())
                        .map(RomanRequirementsProvider::getRequirementsContainer)
                        .orElse(null),
                () -> ((RomanSurveyPlan)getFormModel()).getSurveySteps()
                        .stream()
                        .map(RomanRequirementsProvider::getRequirementsContainer)
                        .collect(Collectors.toList()),
                () -> Optional.ofNullable(fCurrentSelectionForSrs.get())
                        .map(RomanRequirementsProvider::getAllowedRequirements)
                        .orElse(Collections.emptyList())
            );

        // The table is built first and receives srFormModel, because its requirements column reads
        // cells from the model's delegees.
        appendSurveyPlanStepTable(srFormModel);
        // Three totals per line fill the three label and editor pairs of getColumnSpec before
        // nextLine starts a new row.
        appendEditorAndLabel("Total Passes", 1);
        appendEditorAndLabel("Total Segments", 1);
        appendEditorAndLabel("Total Visits", 1);
        nextLine();

        appendEditorAndLabel("Science Time (hours)", 1);
        appendEditorAndLabel("Execution Time (hours)", 1);
        appendEditorAndLabel("Charged Time (hours)", 1);
        nextLine();

        // Separators appended after this render as tabs, so the two requirement sections appear as
        // tabbed panes.
        setSeparatorProvider(new TabbedPaneSeparatorProvider());
        appendSeparator("Special Requirements");
        appendForm(srFormModel, -1000);

        appendSeparator("Linking Requirements");
        // Precondition: the plan provider must be present and be a RomanPlanProvider. Otherwise
        // get() throws NoSuchElementException, or the cast fails, while the form is being built.
        appendForm(((RomanPlanProvider) ((RomanSurveyPlan) getFormModel()).getPlanProvider().get()).getLinkContainer(), -1000);
    }


    private void appendSurveyPlanStepTable(SrDelegatorFormModel srFormModel) {
        append(new JLabel("<html><h3>Survey Steps:</h3></html>"), -1000);
        nextLine();

        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel();
        // Row-number column that is given each step's repeat count; its header reads "# (Pass#)".
        columnModel.addColumn(new RowNumberColumnWithRepeat<RomanSurveyStep>(RomanSurveyStep::getRepeatCount, "# (Pass#)"));

        // The V3PA columns are chosen once, when the table is built. A plan that gains or loses
        // region targets shows the other column set only after the form is rebuilt.
        if (((RomanSurveyPlan) getFormModel()).hasRegionTargets()) {
            columnModel.addColumns("Pass Plan", "Repeat", "Visits", "Planned V3PA", "Assigned V3PA");
        } else {
            columnModel.addColumns("Pass Plan", "Repeat", "Visits");
        }

        // Cell n takes its diagnostics from the nth entry of getAllDelegees(), its text from
        // getSRLabel and its editability from isSREditable.
        columnModel.addColumn(new CalculatedColumn<RomanSurveyStep>(
                "Special Requirements",
                n -> (Diagnosable) srFormModel.getAllDelegees().get(n),
                this::getSRLabel,
                this::isSREditable
            ));

        DocumentElementRowModel rowModel = new DocumentElementRowModel((RomanSurveyPlan) getFormModel(), RomanSurveyStep.class, columnModel);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // Intermediate events are ignored while the selection is still adjusting. The view index
        // is converted to a model index, so sorting the table still selects the right step in
        // getSurveySteps().
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                if (table.getSelectedRow() == -1) {
                    fCurrentSelectionForSrs.set(null);
                } else {
                    int rowModelIndex = table.convertRowIndexToModel(table.getSelectedRow());
                    fCurrentSelectionForSrs.set(((RomanSurveyPlan) getFormModel()).getSurveySteps().get(rowModelIndex));
                }
            }
        });

        // New rows are created through the plan's own step creation action.
        DocumentElementTableControls controls = new DocumentElementTableControls(table, ((RomanSurveyPlan) getFormModel()).fSurveyPlanStepCreationAction, FormFactory.getContext());
        rowModel.setTableAllowsEditing(true);
        controls.setTablePreferredSize(600, 160);
        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);

        // Allow manual execution plan generation in BelsaVel mode
        if (AbstractTinaController.isBelsavelMode()) {
            controls.setCustomActions(generateExecutionPlan);
        }

        append(controls, -1000);
        nextLine();
    }

    /**
     * Examples: 0 requirements gives "No Requirements", 1 gives "1 Requirement", and 3 gives "3
     * Requirements".
     */
    private String getSRLabel(RomanSurveyStep step) {
        int n = step.getRequirementsContainer().getRequirements().size();
        return String.format("%s", n == 0 ? "No Requirements" : n == 1 ? "1 Requirement" : n + " Requirements");
    }

    /**
     * A step with no allowed requirement types shows a read-only requirements cell.
     */
    private boolean isSREditable(RomanSurveyStep step) {
        return !step.getAllowedRequirements().isEmpty();
    }

    /**
     * Generate an Execution Plan from this RomanSurveyPlan.
     * Confirm first if the visit count exceeds a predefined limit.
     */
    private void generateExecutionPlan() {
        // The check runs on the calling thread, so cancelling the dialog returns before any
        // executor is created.
        long numberOfVisits = ((RomanSurveyPlan)getFormModel()).getVisitCount();
        if (numberOfVisits > NUMBER_OF_VISITS_WARNING_LIMIT) {
            if (!confirmVisitCount(numberOfVisits)) return;
        }

        // Generation runs off the Swing event thread so the UI stays responsive; each call creates
        // a new single-thread executor, shut down once the task is submitted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            String progressLabel = GENERATE_EXECUTION_PLAN;
            ProgressMonitor.setProgress(progressLabel, -1);

            try {
                // Generation runs on the executor thread. Only the context switch is posted to the
                // Swing thread, because performAction changes what the UI shows.
                RomanExecutionPlan newExecutionPlan = ((RomanSurveyPlan) getFormModel()).generateExecutionPlan();

                SwingUtilities.invokeLater(() -> {
                    // Switch to the newly created Execution Plan
                    performAction(new ChangeContextAction(newExecutionPlan));

                    // Finished progress
                    ProgressMonitor.setProgress(progressLabel, 100);
                });
            } catch (Exception e) {
                // Failures are only printed. No context switch happens, and the finally block
                // still closes the progress entry.
                e.printStackTrace();
            } finally {
                ProgressMonitor.setProgress(progressLabel, 100);
            }
        });
        // shutdown lets the already submitted task run to completion, and the executor accepts no
        // further tasks.
        executor.shutdown();
    }

    /**
     * Pop a warning about an excessive number of visits.
     *
     * @param numberOfVisits the total number of visits on this object
     * @return true if the user confirmed OK
     */
    private boolean confirmVisitCount(long numberOfVisits) {
        // With 600000 visits the text reads "This Execution Plan will contain 600,000 visits. Are
        // you sure?", grouped according to the default locale.
        String body = String.format("This %s will contain %,d visits. Are you sure?",
                "Execution Plan",
                numberOfVisits);
        int selectedOption = TinaOptionPane.showConfirmDialog(null, body, "Are You Sure?",
                JOptionPane.OK_CANCEL_OPTION);
        // Any result other than OK_OPTION, including Cancel, counts as a refusal.
        return (selectedOption == JOptionPane.OK_OPTION);
    }

    /**
     * Recomputed by Cosi whenever the values it reads change. For example, 1234 visits gives the
     * label "Generate Execution Plan (1,234 visits)". With no form model set, the action is left
     * unchanged.
     */
    @CosiConstraint
    private void cosiVisitCount() {
        if (getFormModel() != null) {
            long numberOfVisits = ((RomanSurveyPlan) getFormModel()).getVisitCount();
            String label = String.format("%s (%,d visits)", GENERATE_EXECUTION_PLAN, numberOfVisits);
            generateExecutionPlan.putValue(Action.NAME, label);

            generateExecutionPlan.setEnabled(((RomanSurveyPlan) getFormModel()).canGenerateExecutionPlan());
        }
    }

    static {
        // Runs once, when the class loads, and links the editors info to this builder as its
        // FormCellEditorProvider.
        TinaAdapterFactory.registerTinaAdapter(
                RomanSurveyPlanEditorsInfo.class,
                RomanSurveyPlanFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }

    private static final List<Class<? extends RomanSpecialRequirement>> sAllowedSrs = List.of(
            RomanBetweenRequirement.class,
            RomanOrientRangeRequirement.class,
            RomanNonInterruptibleRequirement.class
        );
}
