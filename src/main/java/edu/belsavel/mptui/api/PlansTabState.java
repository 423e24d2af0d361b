/*
 * Keeps the Plans tab's list of plans and its observation plan while the tab is not shown. addPlan
 * adds a plan only once, and setPlans keeps the observation plan out of the list.
 */
package edu.belsavel.mptui.api;

import edu.belsavel.libmpt.plan.Plan;

import java.util.ArrayList;
import java.util.List;

public class PlansTabState {

    private Plan fObservationPlan = null;

    private final List<Plan> fPlans = new ArrayList<>();

    public Plan getObservationPlan() {
        return fObservationPlan;
    }

    public void setObservationPlan(Plan observationPlan) {
        fObservationPlan = observationPlan;
    }

    public List<Plan> getPlans() {
        return fPlans;
    }

    public void addPlan(Plan plan) {
        // Uses equals through contains, so adding the same plan twice leaves one entry.
        if (!fPlans.contains(plan)) {
            fPlans.add(plan);
        }
    }

    public void setPlans(List<Plan> plans) {
        // Unlike addPlan, this copies duplicates as given, and the removal below drops only the
        // first occurrence of the observation plan.
        fPlans.clear();
        fPlans.addAll(plans);

        /* We may have somehow added our observation plan to the list - make sure it's gone. */
        fPlans.remove(fObservationPlan);
    }

}
