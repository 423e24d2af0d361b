package edu.belsavel.visitplanner;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.RollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitAdapter;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

    /**
     * Placeholder visit whose accessors return empty values.
     */
    @SuppressWarnings("unchecked")
    class PlayVisit extends SpikeVisitAdapter implements Comparable
        {
            /**
             * Gives callers null rather than a Comparator, so any ordering of these visits has to
             * come from compareTo.
             */
            @Override
            public Comparator getVisitComparator()
            {
                return null;
            }

            @Override
            public Vector getStVisitDiagnostics()
            {
                return null;
            }

            @Override
            public StDoubleSchedulingWindows getPropagatedPlanWindows()
            {
                return null;
            }

            public StDoubleSchedulingWindows getNorthPoint()
            {
                return null;
            }

            @Override
            public StVisitGroup getVisitGroup()
            {
                return null;
            }

            /**
             * The id is used twice, raw and inside the name, so id "7" gives the name "Visit 7".
             * The roll range is pinned at 45.0 to 45.0, proposer windows are an empty array, and
             * the single target is wrapped in a one-element array. Seventeen label strings follow
             * the values. Any Exception from the superclass constructor or from the TIC estimate
             * propagates to the caller.
             */
            public PlayVisit(String id, SpikeProposal p, SpikeTarget target) throws Exception
                {
                    super
                    (
                        id,
                        "Visit " + id,
                        p,
                        new SpikeRollRange[]{new RollRange(45.0, 45.0)},
                        false,
                        false,
                        false,
                        null,
                        false,
                        SpikePcsModeValue.FGS,
                        null,
                        new SpikeProposerWindow[0],
                        SpikeVisitStatus.ACTIVE,
                        new SpikeTarget[] {target},
                        null,
                        30,
                        SpikeVisit.class,
                        "Id",
                        "Visit Planner Name",
                        "Proposal",
                        "Absolute Orients",
                        "CVZ",
                        "Dark",
                        "Low Sky",
                        "Orient from Nominal",
                        "Parallel",
                        "PCS Mode",
                        "Phase",
                        "Proposer Windows",
                        "Status",
                        "Targets",
                        "TIC Data",
                        "Trans Efficiency",
                        "Visit Planner Preferred Visit Interface"
                    );
                    // Runs only after the super call has stored the settings above, because the
                    // estimate is made from this same visit instance.
                    setSpikeTicData(SpikeTicData.makeEstimatedTicData(this));
                }

            /**
             * Orders by string form.
             */
            public final int compareTo(Object o)
                {
                    // Accepts any object, not only a PlayVisit, and compares string forms
                    // character by character, so "A10" sorts before "A9" because '1' precedes '9'.
                    // A null argument throws NullPointerException.
                    return toString().compareTo(o.toString());
                }

            @Override
            public boolean getSpikeIsInternal()
            {
                return false;
            }

            @Override
            public int getSpikeOrbitalVisibility()
            {
                // A fixed -1 is returned whatever the target or settings.
                return -1;
            }

            /**
             * None of these setters stores anything, so the matching getters below keep returning
             * null or an empty string after a call.
             */
            public void setDaysHigh(Integer iNumDays){
            }
            
            public void setDaysHighMed(Integer iNumDays){
            }

            public void setDaysLowMed(Integer iNumDays){
            }

            public void setDaysLow(Integer iNumDays){
            }

            public void setVisibility(String iVisibility){
            }
            /**
             * Takes no value at all and changes no state.
             */
            public void setOrbitsPerDay(){
            }
            
            public void setObservationRequirements(){
            }
            
            /**
             * Always null, so callers unboxing this Integer would get a NullPointerException.
             */
            public Integer getDaysHigh(){
                return null;
            }            

            public Integer getDaysHighMed(){
                return null;
            }            

            public Integer getDaysLowMed(){
                return null;
            }            

            public Integer getDaysLow(){
                return null;
            }            

            /**
             * An empty string rather than null, unlike the numeric getters around it.
             */
            public String getVisibility(){
                return "";
            }
            
            public Double getOrbitsPerDay(){
                return null;
            }

            public String getObservationRequirements(){
                return "";
            }
            
            /**
             * Each call allocates a new empty list, so a caller that adds to it does not affect
             * later calls.
             */
            public List<Diagnostic> getSevereLinkDiagnostics() {
                return new Vector<Diagnostic>(0);
            }
            
            public Date getExecutionDate(){
                return null;
            }
              
            public Double getExecutionRoll(){
                return null;
            }

            /**
             * The collection is neither stored nor read, so passing null or an empty collection
             * behaves the same.
             */
            public void setComponentPcfs(Collection<StConstraintSchedulingWindows> iPcfs) {
            }
        }
