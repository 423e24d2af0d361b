/*
 * Lists plans as child PlanTde rows and tracks which rows are selected. On a context change it
 * rebuilds the rows with the observation plan first and the other plans in context order, then
 * selects the first row. Adding and deleting change the context as well as the rows, and a
 * constraint writes the row order back to the context's plan state. sendToPlanner stores a planner
 * specification in the context and passes the context to the listener given to setReplanListener,
 * which must be set before that call.
 */
package edu.belsavel.mptui.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.api.PlansTabState;
import edu.belsavel.mptui.view.MptUi;
import edu.belsavel.mptui.view.PlanSelectionFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class PlanSelection extends MptUIModelImpl {

    private final CosiObject<Plan> fObservationPlan = new CosiObject<>();
    /**
     * Holds the selected row elements; getSelectedPlans maps them back to their plans.
     */
    private final CosiList<PlanTde> fSelectedPlans = CosiList.arrayList();
    private MptUi.SendToPlannerListener fReplanListener;

    static {
        FormFactory.registerFormBuilder(PlanSelection.class, new PlanSelectionFormBuilder());
    }

    public PlanSelection() {
        Cosi.completeInitialization(this, PlanSelection.class);
    }

    public void setSelectedPlans(List<Plan> plans) {
        // Plans with no row are dropped, and the selection follows row order rather than the order
        // of the argument list.
        List<PlanTde> selected = getChildren(PlanTde.class).stream().filter(p -> plans.contains(p.getPlan())).collect(Collectors.toList());
        fSelectedPlans.clearAndAddAll(selected);
    }

    public void setReplanListener(MptUi.SendToPlannerListener listener) {
        fReplanListener = listener;
    }

    public Plan getObservationPlan() {
        return fObservationPlan.get();
    }

    public Plan getFirstPlan() {
        // Null when there are no rows.
        return getChildren(PlanTde.class).isEmpty() ? null : getChildren(PlanTde.class).get(0).getPlan();
    }

    private PlanTde getTdeForPlan(Plan plan) {
        // Matches by identity, while deletePlan matches with equals and setSelectedPlans with
        // contains.
        return getChildren(PlanTde.class).stream().filter(tde -> tde.getPlan() == plan).findFirst().orElse(null);
    }

    public int getRowForPlan(Plan plan) {
       // Rows are numbered from 1, and a plan with no row gets indexOf -1 and so row 0. Example:
       // the third row has index 2 and row number 3.
       return getChildren(PlanTde.class).indexOf(getTdeForPlan(plan)) + 1;
    }

    @Override
    public void updateFromContext(MptUIContext context) {
        // Rows and selection are cleared first so nothing from the previous context remains.
        removeAll(PlanTde.class);
        setSelectedPlans(ImmutableList.of());
        PlansTabState planState = context.getPlanState();
        fObservationPlan.set(planState.getObservationPlan());
        if (fObservationPlan.get() != null) {
            displayPlan(fObservationPlan.get());
        }
        // The observation plan is skipped by identity so it is not listed twice.
        planState.getPlans().stream().filter(p -> p != fObservationPlan.get()).forEach(this::displayPlan);
        // With no plans getFirstPlan is null and setSelectedPlan does nothing, so the selection
        // stays empty.
        setSelectedPlan(getFirstPlan());
    }

    @Override
    public void updateOnNullContext() {
        removeAll(PlanTde.class);
        setSelectedPlans(ImmutableList.of());
    }

    public void addPlan(Plan plan) {
       // The context receives the plan before its row is added.
       getContext().addPlan(plan);
       displayPlan(plan);
    }

    private void displayPlan(Plan plan) {
        PlanTde tde = new PlanTde();
        tde.setPlan(plan);
        add(tde, true);
    }

    public List<Plan> getPlans() {
        return getChildren(PlanTde.class).stream().map(PlanTde::getPlan).collect(Collectors.toList());
    }

    public void setSelectedPlan(Plan plan) {
        if (plan != null) setSelectedPlans(ImmutableList.of(plan));
    }

    public List<Plan> getSelectedPlans() {
        return fSelectedPlans.stream().map(PlanTde::getPlan).collect(Collectors.toList());
    }

    public void deletePlan(Plan plan) {
        // Only the first row whose plan is equal is removed, and the context removal runs even
        // when no row matched.
        getChildren(PlanTde.class).stream().filter(p -> Objects.equals(p.getPlan(), plan)).findFirst().ifPresent(this::remove);
        getContext().mpt().removePlan(plan);
    }

    public void sendToPlanner(PlannerSpecification spec) {
        MptUIContext context = getContext();
        context.setPlannerState(spec);
        fReplanListener.sendToPlanner(context);
    }

    @CosiConstraint
    private void syncPlans() {
        MptUIContext context = getContext();
        if (context != null) {
            // The plan state receives plans in row order, so the observation plan comes first when
            // there is one.
            List<Plan> plans = getChildren(PlanTde.class).stream().map(PlanTde::getPlan).collect(Collectors.toList());
            context.getPlanState().setPlans(plans);
        }
    }
}
