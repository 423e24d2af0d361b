/*
 * Decides whether the plan from the latest generation run is added to and selected in the plan
 * selection model. planningStart makes a future current and leaveFocus drops it. Only a present
 * plan from the still-current future reaches the model.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.mptui.model.PlanSelection;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

/**
 * Not thread safe! Use on the Swing event thread.
 */
class GeneratePlanStateMachine {
    private final PlanSelection fPlanSelectionModel;
    private final Runnable fOnComplete;

    private GenerateState fState = GenerateState.WILL_NOT_FOCUS_ON_PLAN;
    private CompletableFuture<Optional<Plan>> fCurrentPlanFuture = null;

    public GeneratePlanStateMachine(PlanSelection planSelectionModel, Runnable onComplete) {
        this.fPlanSelectionModel = planSelectionModel;
        this.fOnComplete = onComplete;
    }

    public void planningStart(CompletableFuture<Optional<Plan>> planFutureToFocusOn) {
        assert planFutureToFocusOn != null;
        fState = GenerateState.WILL_FOCUS_ON_PLAN;
        fCurrentPlanFuture = planFutureToFocusOn;

        fCurrentPlanFuture.whenComplete((planOptional, throwable) -> {
            // This is an identity check, so once a newer planningStart or a leaveFocus has run, an
            // earlier future's completion is ignored. For example, if futures A and then B are
            // started, A finishing finds B current and does nothing.
            if (fState == GenerateState.WILL_FOCUS_ON_PLAN
                    && fCurrentPlanFuture == planFutureToFocusOn
                    && planOptional.isPresent()) {
                planningComplete(planOptional.get());
            }
        });
    }

    private void planningComplete(Plan plan) {
        fCurrentPlanFuture = null;
        fState = GenerateState.WILL_NOT_FOCUS_ON_PLAN;

        // The callback may run on whichever thread completes the future. For that reason the model
        // updates and then fOnComplete are posted to the Swing event thread.
        SwingUtilities.invokeLater(() -> {
            fPlanSelectionModel.addPlan(plan);
            fPlanSelectionModel.setSelectedPlan(plan);
            fOnComplete.run();
        });
    }

    void leaveFocus() {
        fCurrentPlanFuture = null;
        fState = GenerateState.WILL_NOT_FOCUS_ON_PLAN;
    }

    /**
     * Whether a completed plan is to be added to and selected in the plan selection model.
     */
    private enum GenerateState {
        WILL_FOCUS_ON_PLAN,
        WILL_NOT_FOCUS_ON_PLAN
    }


}
