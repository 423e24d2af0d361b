/*
 * Holds the plans tab: a plan selection plus pointings, target and timing displays. The pointings
 * and timing displays are given the selection, and the target display is given the pointings
 * display. Document and context changes are forwarded from here. getPlans exposes the selection's
 * plan rows to the planner tab.
 */
package edu.belsavel.mptui.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.PlansTabFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.model.TinaDocument;

import java.util.List;

public class PlansTabModel extends MptUIModelImpl {

    private final PlanSelection fPlanSelection = new PlanSelection();
    private final PointingsDisplay fPointingsDisplay = new PointingsDisplay(fPlanSelection);
    private final TargetDisplay fTargetDisplay = new TargetDisplay(fPointingsDisplay);
    private final TimingDisplay fTimingDisplay = new TimingDisplay(fPlanSelection);
    /**
     * Context changes reach the selection first, then each display in this order.
     */
    private final List<MptUIModel> fSubForms = ImmutableList.of(
            fPlanSelection,
            fPointingsDisplay,
            fTargetDisplay,
            fTimingDisplay
    );

    static {
        FormFactory.registerFormBuilder(PlansTabModel.class, new PlansTabFormBuilder());
    }

    @Override
    public void setTinaDocument(TinaDocument doc) {
        super.setTinaDocument(doc);
        // The selection is given the same document; the displays are not given it here.
        fPlanSelection.setTinaDocument(doc);
    }

    public List<Plan> getPlans() {
        // Plans are returned in row order, so an observation plan, when present, comes first.
        return fPlanSelection.getPlans();
    }

    @Override
    public void updateFromContext(MptUIContext context) {
        fSubForms.forEach(f -> f.contextSelected(context));
    }

    @Override
    public void updateOnNullContext() {
        fSubForms.forEach(f -> f.contextSelected(null));
    }

    public PlanSelection getPlanSelectionModel() {
        return fPlanSelection;
    }

    public FormModel getPointingsModel() {
       return fPointingsDisplay;
    }

    public FormModel getTargetsModel() {
        return fTargetDisplay;
    }

    public FormModel getTimingModel() {
        return fTimingDisplay;
    }
}
