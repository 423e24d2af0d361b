/*
 * Adapts a RomanPassPlan into an FOV group model that carries only labels. setDelegate stores the
 * pass plan once and hands the adapter to Cosi. The constraint method adaptPassPlan then sets the
 * label from the pass plan's text and the unique label from that label plus the proposal document.
 */
package edu.belsavel.apt.controller.roman;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.tina.adapter.TinaAdapter;

public class RomanPassPlanAdapter extends DefaultFovGroupModel implements TinaAdapter<RomanPassPlan> {

    private RomanPassPlan fPassPlan = null;

    public RomanPassPlanAdapter() {
        // No group content is passed; the adapter only supplies labels.
        super(null, null, null, false, false);
    }

    @Override
    public void setDelegate(RomanPassPlan passPlan) {
        // Rejects null and any second assignment, so the delegate is write-once.
        if (passPlan == null || fPassPlan != null)
            throw new IllegalArgumentException("TinaAdapter delegate may not be set to null, and may not be set if already non-null.");
        fPassPlan = passPlan;
        Cosi.completeInitialization(this, RomanPassPlanAdapter.class);
    }

    @Override
    public RomanPassPlan getDelegate() {
        return fPassPlan;
    }

    private String computeLabel() {
        return AladinLabelConverter.toLabel(getDelegate().toString());
    }

    private String computeUniqueLabel() {
        // Example: label "PP1" and document "Prop" give "PP1 (Prop)", which passes through the
        // converter a second time.
        return AladinLabelConverter.toLabel(computeLabel() + " (" + getDelegate().getTinaDocument() + ")");
    }

    @CosiConstraint(priority = 30)
    public void adaptPassPlan() {
        setLabel(computeLabel());
        setUniqueLabel(computeUniqueLabel());
    }

}
