package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.hst.orbitplanner.OrbitMemberDumpImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberExposureImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberMovingTargetTrackingImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberOccultationImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberPcsAcqImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberPcsReacqImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberReadoutImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberUnusedVisImpl;
import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;
import edu.belsavel.util.timeline.TimeLine;
import edu.belsavel.util.timeline.TimeLineModel;
import edu.belsavel.util.timeline.TimeLineNode;
import edu.belsavel.util.timeline.TimeLineNodeModel;

/**
 * Timeline for one visit; it builds a view node per orbit member and owns a diagnostics view that
 * must be disposed with it.
 */
public class OPVisit extends TimeLine
{
	//
	// Data Members
	//

	protected OPDiagnosticsView	fDiagnosticView	= null;
	protected boolean						fViewDiagnostics	= true;

	//
	// Public Methods
	//

	public OPVisit(TimeLineModel model, String detailString, boolean viewDiagnostics)
	{
		super(model);
		fViewDiagnostics = viewDiagnostics;
		// The model must be an OrbitPlannerVisitImpl, or this cast throws ClassCastException.
		fDiagnosticView = new OPDiagnosticsView((OrbitPlannerVisitImpl) model,detailString,viewDiagnostics);
	}

	public void dispose()
	{
		// Only the diagnostics view is released here.
		fDiagnosticView.dispose();
	}

	/**
	 * Chooses the node class from the member model type using instanceof, so subclasses of these
	 * models get the same node.
	 */
	public TimeLineNode makeTimeLineNode(	TimeLineNodeModel model, int beginTime, int endTime,
																				int timeBase, boolean isInTimeBased)
	{
		OPVisitMember node = null;

		if (model instanceof OrbitMemberExposureImpl)
		{
			node = new OPExposure(model,beginTime,endTime,timeBase,isInTimeBased);
		}
		else if (model instanceof OrbitMemberReadoutImpl)
		{
			node = new OPReadout(model,beginTime,endTime,timeBase,isInTimeBased);
		}

		// Second chain only runs when neither exposure nor readout matched.
		if (node == null)
		{
			if (model instanceof OrbitMemberDumpImpl)
			{
				node = new OPDump(model,beginTime,endTime,timeBase,isInTimeBased);
			}
			else if (model instanceof OrbitMemberOccultationImpl)
			{
				node = new OPOccultation(model,beginTime,endTime,timeBase,isInTimeBased);
			}
			else if (model instanceof OrbitMemberUnusedVisImpl)
			{
				node = new OPUnusedVis(model,beginTime,endTime,timeBase,isInTimeBased);
			}
			else if ((model instanceof OrbitMemberPcsAcqImpl) ||
								(model instanceof OrbitMemberPcsReacqImpl))
			{
				node = new OPPCSAcq(model,beginTime,endTime,timeBase,isInTimeBased);
			}
			else if (model instanceof OrbitMemberMovingTargetTrackingImpl)
			{
				node = new OPMovingTargetTracking(model,beginTime,endTime,timeBase,isInTimeBased);
			}
		}

		// Any other model type falls back to the plain bordered white node, so this never returns
		// null.
		if (node == null)
		{
			node = new OPVisitMember(model,beginTime,endTime,timeBase,isInTimeBased);
		}

		return node;
	}

	public void setDiagnosticsVisible(boolean b)
	{
		fDiagnosticView.setVisible(b);
	}
}
