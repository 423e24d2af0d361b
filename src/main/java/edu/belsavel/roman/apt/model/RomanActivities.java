/*
 * Holds a proposal's activities: a list of visits, a derived visit count, and segments indexed by
 * ID. A CoSI constraint regenerates the visits from the plan provider's survey plan, the program
 * ID and the execution plan number. setVisits replaces the list contents in place, and visitCount
 * is computed from visits::size. Segments are rebuilt by setSegments and looked up or created
 * through getSegmentById.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.roman.apt.model.core.RomanVisitExpander;
import edu.belsavel.roman.apt.view.RomanActivitiesFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RomanActivities extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {
    public static final ImageIcon ICON;

    public static final String ACTIVITIES = "Activities";
    public static final String TOTAL_VISITS = "Total Visits";

    static {
        FormFactory.registerFormBuilder(RomanActivities.class, new RomanActivitiesFormBuilder());
        // Registers the form builder and loads the icon once, when the class is loaded.
        ICON = new ImageIcon(RomanActivities.class.getResource("/images/ObservationIcon.gif"));
    }

    private final CosiList<RomanVisit> visits =
            CosiList.arrayList();
    /**
     * Reports the current size of visits under the "Total Visits" label, starting from 0.
     */
    private final TinaCosiField<Integer> visitCount = new TinaCosiDerivedField<>(this,
            TOTAL_VISITS, 0, visits::size);

    /*
     * Table from ID to the segment with that ID.
     */
    private final CosiMap<String, RomanSegment> fSegments =
            CosiMap.hashMap();

    public RomanActivities() {
        setProperties(visitCount);

        // Runs after setProperties so the derived count is already registered when CoSI
        // initialization finishes.
        Cosi.completeInitialization(this, RomanActivities.class);
    }

    public List<RomanVisit> getVisits() {
        // Read-only view, so changes go through setVisits.
        return Collections.unmodifiableList(visits);
    }

    public void setVisits(List<RomanVisit> visits) {
        // Updates the same CosiList in place rather than swapping it, so visitCount's visits::size
        // keeps reading the current list.
        this.visits.clearAndAddAll(visits);
    }

    public void setSegments(List<RomanSegment> segments) {
        fSegments.clear();
        // Segments sharing an ID keep only the last one put.
        segments.forEach(segment -> fSegments.put(segment.getId(), segment));
    }

    public Collection<RomanSegment> getSegments() {
        return fSegments.values();
    }

    public RomanSegment getSegmentById(String id) {
        // An unknown ID creates, stores and returns a new RomanSegment built from that ID, so the
        // result is never null.
        return fSegments.computeIfAbsent(id, RomanSegment::new);
    }

    /**
     * Determine automatically the list of visits to be executed
     */
    @CosiConstraint(priority = 10)
    private void cosiComputeVisits() {
        // Without a plan provider the visits stay as they are. A null program ID is passed as 0.
        getPlanProvider().ifPresent(planProvider ->
                setVisits(RomanVisitExpander.generateVisits(
                        Optional.ofNullable(getProgramId()).orElse(0),
                        getExecutionPlanNumber(),
                        planProvider.getSurveyPlan())));
    }

    @Override
    public String toString() {
        return ACTIVITIES;
    }

    @Override
    public String getTypeName() {
        return ACTIVITIES;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        // Assumes the owning document is a RomanProposalSpecification.
        return (RomanProposalSpecification) super.getTinaDocument();
    }
}
