/*
 * Builds the plan form: a plan name editor, a Generate Plan button, and a label summarizing how
 * many configurations and exposures the plan yields. Clicking the button asks the model to
 * generate the plan and hands the returned future to the generate state machine, if one was set.
 * It then disables the button for two seconds. Two Cosi constraint methods keep the button enabled
 * only while the model is ready to plan, and keep the summary label matched to the model's dither
 * and nod settings.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.mptui.model.PlanModel;
import edu.belsavel.tina.form.TinaFormBuilder;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

public class PlanFormBuilder extends TinaFormBuilder<PlanModel> {

    private GeneratePlanStateMachine fGenerateStateMachine = null;

    private final JButton fGeneratePlan = new JButton(new AbstractAction("Generate Plan") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // TODO should we be doing something on the completion of the task such as showing a success message or a dialog indicating failure.
            CompletableFuture task = getFormModel().generatePlan(fGeneratePlan);

            // The state machine is optional; if setGenerateStateMachine was never called, the task
            // is not tracked.
            if (fGenerateStateMachine != null) {
                fGenerateStateMachine.planningStart(task);
            }

            // Briefly disable the action to avoid repeated clicks
            setEnabled(false);
            // Re-enables the button from a java.util.Timer thread after 2000 ms, whether or not
            // the model is ready to plan at that moment.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    fGeneratePlan.setEnabled(true);
                }
            }, 2000);
        }
    });

    private final JLabel fConfigsLabel = new JLabel();

    public PlanFormBuilder() {
        super();
        fGeneratePlan.setMinimumSize(new Dimension(200, 40));
        Cosi.completeInitialization(this, PlanFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:max(80dlu;pref), 3dlu, left:max(20dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, fill:max(80dlu;pref), 3dlu, left:max(80dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldLabel("Plan Name");
        appendFieldEditor("Plan Name", 7);
        append(fGeneratePlan, 1);
        nextLine();
        // An empty label takes one cell ahead of the summary label on the second line.
        append(new JLabel());
        append(fConfigsLabel, -1000);
    }

    public void setGenerateStateMachine(GeneratePlanStateMachine generateStateMachine) {
        fGenerateStateMachine = generateStateMachine;
    }

    @CosiConstraint
    private void generatePlanActive() {
        PlanModel planModel = getFormModel();
        fGeneratePlan.setEnabled(planModel != null && planModel.isReadyToPlan());
    }

    @CosiConstraint
    private void updateNumberOfConfigs() {
        PlanModel plan = getFormModel();
        if (plan == null) {
            return;
        }

        int numConfigs;
        String configWord;
        // Without fixed dither one configuration is counted; with it, one per dither point, e.g. 3
        // dither points give "3 configurations".
        if (!plan.isFixedDither()) {
            numConfigs = 1;
            configWord = "configuration";
        } else {
            numConfigs = plan.getNumDitherPoints();
            configWord = "configurations";
        }

        int numExposures;
        String exposureWord;
        // Nods count as exposures only when nodding is on and there is more than one nod; a single
        // nod, or no nodding, gives 1 exposure.
        if (plan.doesNod() && plan.numberOfNods() > 1) {
            numExposures = plan.numberOfNods();
            exposureWord = "exposures";
        } else {
            numExposures = 1;
            exposureWord = "exposure";
        }

        // E.g. fixed dither with 2 points and 3 nods gives "2 configurations per target set and 3
        // exposures per configuration."
        fConfigsLabel.setText(String.format("%s %s per target set and %s %s per configuration.", numConfigs, configWord, numExposures, exposureWord));
    }
}
