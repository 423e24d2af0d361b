/*
 * Builds schedulability results that mark every visit schedulable across a given roll range, with
 * no external engine run. getEngineResults groups the visits by their proposal and calls
 * getProposalResults for each group, which calls getVisitResults for each visit. Every visit gets
 * one window entry at the start roll with value 1.0 and a latest date of the end roll, and every
 * result carries empty diagnostic and ancillary arrays. The class keeps no state between calls,
 * and its single shared instance is the only one that can be created.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.schedulability.model.StDoubleVisitSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/*
 * Produces schedulability results in which every visit is schedulable over
 * the whole requested window, without running CASM.
 */

class AlwaysSchedulableResultsGenerator
{
    /**
     * Private, so callers must obtain fSingleton through
     * getAlwaysSchedulableResultsGeneratorInstance.
     */
    private AlwaysSchedulableResultsGenerator()
    {
    }

    private final static AlwaysSchedulableResultsGenerator fSingleton =
            new AlwaysSchedulableResultsGenerator();
    /*
     ********************************************************
     **** Access the single instance.
     ********************************************************
     */

    public final static AlwaysSchedulableResultsGenerator getAlwaysSchedulableResultsGeneratorInstance()
    {
        return fSingleton;
    }

    /**
     * Throws StModelException as soon as any visit has no proposal, before any results are built;
     * a null Date argument fails at getTime with a NullPointerException.
     */
    public final StSchedulabilityResults getEngineResults( SpikeVisit [] visits,
                                                         Date startRoll,
                                                         Date endRoll,
                                                         Date runStart,
                                                         Date runEnd )
            throws StModelException
    {
        // Copying the dates means later changes to the caller's Date objects cannot alter the
        // returned results.
        Date runStart2 = new Date( runStart.getTime() );  // Local copy
        Date runEnd2 = new Date( runEnd.getTime() );  // Local copy
        Date startRoll2 = new Date( startRoll.getTime());  // Local copy
        Date endRoll2 = new Date( endRoll.getTime());  // Local copy

        // Keys are proposal objects, so grouping follows their equals and hashCode. For visits
        // A(p1), B(p2), C(p1), the groups are p1:[A, C] and p2:[B], and input order is kept within
        // each group.
        Map visitsByProposalId = new HashMap();
        int i;
        for( i = 0; i < visits.length; ++i )
        {
            SpikeProposal proposal = visits[ i ].getSpikeProposal();
            if( proposal == null )
            {
                throw new StModelException( "Visits must belong to a proposal." );
            }

            if( !visitsByProposalId.containsKey( proposal ) )
            {
                visitsByProposalId.put( proposal, new Vector() );
            }

            ((Vector) visitsByProposalId.get( proposal ) ).add( visits[ i ] );
        }

        // The order of proposals in the returned array follows HashMap iteration, not the order of
        // the input visits.
        Iterator proposalIterator = visitsByProposalId.keySet().iterator();
        List proposalResultsList = new Vector();

        while( proposalIterator.hasNext())
        {
            List visitsList = (List)visitsByProposalId.get( proposalIterator.next() );
            SpikeVisit [] proposalVisits =
                    (SpikeVisit [])visitsList.toArray( new SpikeVisit[ visitsList.size()] );

            // Each group holds at least one visit, so the empty-array check in getProposalResults
            // is never reached from this call.
            proposalResultsList.add( getProposalResults( proposalVisits, startRoll2, endRoll2 ));
        }

        StSchedulabilityProposalResults [] proposalResults =
                (StSchedulabilityProposalResults[])proposalResultsList.toArray(
                        new StSchedulabilityProposalResults[ proposalResultsList.size()] );

        // This generator is passed as the engine, and the run start and end copies are stored
        // unchanged.
        return new StSchedulabilityResults( this,
                runStart2,
                runEnd2,
                proposalResults,
                new Diagnostic [0],
                new StSchedulabilityAncillaryData [0] );
    }

    private final StSchedulabilityProposalResults getProposalResults( SpikeVisit [] visits,
                                                                    Date startRoll,
                                                                    Date endRoll )
            throws StModelException
    {
        Date startRoll2 = new Date( startRoll.getTime());  // Local copy
        Date endRoll2 = new Date( endRoll.getTime());  // Local copy

        // Because this check runs after the date copies, null dates fail first with a
        // NullPointerException rather than this exception.
        if( visits == null || visits.length == 0 )
        {
            throw new StModelException( "There must be at least one visit to get proposal results." );
        }

        int i;
        SpikeVisit [] proposalVisits = new SpikeVisit[ visits.length ];
        // The first visit's proposal becomes the reference that every later visit is compared
        // against.
        proposalVisits[ 0 ] = visits[ 0 ];

        SpikeProposal proposal = proposalVisits[ 0 ].getSpikeProposal();
        for( i = 1; i < proposalVisits.length; ++i )
        {
            proposalVisits[ i ] = visits[ i ];
            // This is a reference comparison, so two distinct proposal objects are rejected even
            // if they are equal.
            if( proposalVisits[ i ].getSpikeProposal() != proposal )
            {
                throw new StModelException( "All visits must belong to the same proposal." );
            }
        }

        StSchedulabilityVisitResults [] allVisitResults =
                new StSchedulabilityVisitResults[ proposalVisits.length ];

        for( i = 0; i < allVisitResults.length; ++i )
        {
            allVisitResults[ i ] = getVisitResults( proposalVisits[ i ], startRoll2, endRoll2 );
        }

        // The proposal id in the result comes from the first visit's proposal.
        return new StSchedulabilityProposalResults( proposal.getSpikeId(),
                allVisitResults,
                new Diagnostic [0],
                new StSchedulabilityAncillaryData [0]);
    }

    private final StSchedulabilityVisitResults getVisitResults( SpikeVisit visit,
                                                              Date startRoll,
                                                              Date endRoll )
            throws StModelException
    {
        Date startRoll2 = new Date( startRoll.getTime());  // Local copy
        Date endRoll2 = new Date( endRoll.getTime());  // Local copy

        StDoubleVisitSchedulingWindows windows =
                new StDoubleVisitSchedulingWindows( visit, new Vector() );
        // One window entry starts at the start roll with value 1.0, and setLatestDate closes it at
        // the end roll. For a start roll of day 10 and an end roll of day 40, the visit is marked
        // schedulable from day 10 through day 40.
        windows.add( startRoll2, Double.valueOf( 1.0 ) );
        windows.setLatestDate( endRoll2 );

        return new StSchedulabilityVisitResults( visit,
                windows,
                new Diagnostic [0],
                new StSchedulabilityAncillaryData [0] );
    }
}
