/*
 * Rebuilds its ExposureTde children from the plans selected in the shared PlanSelection whenever
 * its constraint runs. It makes one child for each exposure of each configuration of each selected
 * plan, tagged with that plan's row number. After each rebuild every exposure is marked selected,
 * and callers can narrow that with setSelectedExposures. Context updates change nothing, while a
 * null context removes the exposure children.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.PointingsDisplayFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.Collections;
import java.util.List;

/**
 *
 * This Model displays information about the planned MSA pointings.
 *
 * It maintains a list of ExposureTde elements for the plans selected in a
 * PlanSelection model, rebuilding that list whenever the selection changes.
 *
 */

public class PointingsDisplay extends MptUIModelImpl {
    private final PlanSelection fPlanSelection;
    /**
     * The exposures currently selected, replaced as a whole by setSelectedExposures.
     */
    private final CosiList<ExposureTde> fSelectedExposures = CosiList.arrayList();


    static {
        FormFactory.registerFormBuilder(PointingsDisplay.class, new PointingsDisplayFormBuilder());
    }


    public PointingsDisplay(PlanSelection rsi) {
        fPlanSelection = rsi;

        Cosi.completeInitialization(this, PointingsDisplay.class);
    }

    @Override
    public void updateFromContext(MptUIContext pContext) {
    }

    @Override
    public void updateOnNullContext() {
        removeAll(ExposureTde.class);
    }

    public List<ExposureTde> getSelectedExposures() {
        // Read-only view; changes go through setSelectedExposures.
        return Collections.unmodifiableList(fSelectedExposures);
    }

    public void setSelectedExposures(List<ExposureTde> pSelectedExposures) {
        fSelectedExposures.clearAndAddAll(pSelectedExposures);
    }

    private void updateExposuresFromPlans(List<Plan> pFromPlans) {
        removeAll(ExposureTde.class);
        for (Plan plan : pFromPlans) {
            // The plan's row in the selection, stored on each of its exposures.
            int planNumber = fPlanSelection.getRowForPlan(plan);
            for (PlannedConfiguration config : plan.getConfigs()) {
                for (PlannedExposure exposure : config.getExposures()) {
                    add(new ExposureTde(exposure, planNumber, plan), true);
                }
            }
        }
        // Each rebuild selects every exposure again, replacing any narrower earlier selection.
        setSelectedExposures(getChildren(ExposureTde.class));
    }

    @CosiConstraint
    private void cosiUpdateExposures() {
        // Rebuilds from the plans selected at the time this constraint runs.
        updateExposuresFromPlans(fPlanSelection.getSelectedPlans());
    }

}
