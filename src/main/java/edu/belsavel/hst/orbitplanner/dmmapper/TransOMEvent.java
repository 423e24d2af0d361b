/*
 * Defines the event kind that TransEventProcessor checks against the current visit or proposal
 * before applying it to the current Trans server. Its flags steer that path: force-applicable
 * skips the id checks, defer-for-propagation holds the event in the deferred queue, and
 * invalidates-display marks the planner out of date.
 */
package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;

public interface TransOMEvent extends TransEvent
{
       public void doTransEvent( TransEventProcessor aTransEventProcessor, Trans aTrans );

       public String   getTargetType( );
       public OpVisitSpecification  getVisitSpecification( );
       public int      getVisitId( );
       public int      getObjectId( );
       public String   getVisitNumber( );
       public Class    getSourceType( );
       public int      getSourceParentId( );
       public int      getProposalId( );
       public boolean  getForceApplicable( );
       public void     setForceApplicable( boolean val );
       public boolean  getDeferForPropagation( );
       public void     setDeferForPropagation( boolean aVal );
       public boolean  getInvalidatesDisplay( );
       public void     setInvalidatesDisplay( boolean aVal );
}
