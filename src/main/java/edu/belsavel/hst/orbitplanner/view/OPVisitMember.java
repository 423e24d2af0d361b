/*
 * Serves as the base drawing node for one member of a visit's orbit timeline, and is also the node
 * used for member kinds that have no class of their own. It paints a white box with a black
 * outline and labels itself with a name for the model's exact class. A continued node gets "
 * (cont'd)" added to that name. Subclasses override setupPanel, paintComponent and
 * computeLabelText to change size, look and label, and the type name is worked out once and cached
 * in fType.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.hst.orbitplanner.OrbitMemberDumpImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberExposureImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberExposureOverheadImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberFgsPauseImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberHomeImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberMovingTargetTrackingImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberOccultationImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberOffsetManeuverImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberPcsAcqImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberPcsReacqImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberPointingManeuverImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberReadoutImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberReconfigImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberSetupImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberShadowIntervalImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberTdrssIntervalImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberUnusedVisImpl;
import edu.belsavel.util.timeline.TimeLineNode;
import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class OPVisitMember extends TimeLineNode
{
	protected Rectangle		fRectangle	= null;
	protected String			fType				= null;

	// when false, continued nodes are labelled without the "(cont'd)" suffix
	protected boolean			fShowFirstInContinuation	= true;

	public OPVisitMember(TimeLineNodeModel model, int beginTime, int endTime, int timeBase, boolean timeBasedView)
	{
		super(model,beginTime,endTime,timeBase,timeBasedView);
	}

	/**
	 * Does nothing here; subclasses use it to set yOffset and a preferred size.
	 */
	public void setupPanel()
	{
	}

	public void paintComponent(Graphics g)
	{
		Graphics2D		g2 = (Graphics2D) g;

		g2.setPaint(Color.black);
		// The outline covers the outer one-pixel ring and the fill covers the inside, so a 10 by 6
		// node gets border columns 0 and 9 and white columns 1 through 8.
		g2.drawRect(0,0,getWidth()-1,getHeight()-1);
		g2.setPaint(Color.white);
		g2.fillRect(1,1,getWidth()-2,getHeight()-2);
	}

	public String computeLabelText()
	{
		String		typeString = getType();

		// getContinued comes from the base node; for example, a continued Exposure node reads
		// "Exposure (cont'd)".
		if (getContinued() && fShowFirstInContinuation)
		{
			typeString = typeString + " (cont'd)".intern();
		}

		return typeString;
	}

	public String getType()
	{
		// fType is filled on the first call and reused after that, so each node looks up its
		// model's class only once.
		if (fType == null)
		{
			Class		classType = fModel.getClass();

			// Matching uses exact class equality rather than instanceof, so a subclass of any
			// listed model class falls through to "Unknown Type", unlike the instanceof checks in
			// OPVisit.makeTimeLineNode.
			if (classType == OrbitMemberDumpImpl.class)
			{
				fType = "Dump".intern();
			}
			else if (classType == OrbitMemberExposureImpl.class)
			{
				fType = "Exposure".intern();
			}
			else if (classType == OrbitMemberFgsPauseImpl.class)
			{
				fType = "FGSPause".intern();
			}
			else if (classType == OrbitMemberHomeImpl.class)
			{
				fType = "Home".intern();
			}
			else if (classType == OrbitMemberExposureOverheadImpl.class)
			{
				fType = "Overhead".intern();
			}
			else if (classType == OrbitMemberMovingTargetTrackingImpl.class)
			{
				fType = "Moving Target Tracking".intern();
			}
			else if (classType == OrbitMemberOccultationImpl.class)
			{
				fType = "Occultation".intern();
			}
			else if (classType == OrbitMemberUnusedVisImpl.class)
			{
				fType = "Unused Visibility".intern();
			}
			else if (classType == OrbitMemberOffsetManeuverImpl.class)
			{
				fType = "Offset Maneuver".intern();
			}
			else if (classType == OrbitMemberPcsAcqImpl.class)
			{
				fType = "PCS Acq".intern();
			}
			else if (classType == OrbitMemberPcsReacqImpl.class)
			{
				fType = "PCS Reacq".intern();
			}
			else if (classType == OrbitMemberPointingManeuverImpl.class)
			{
				fType = "Pointing Maneuver".intern();
			}
			else if (classType == OrbitMemberReadoutImpl.class)
			{
				fType = "Readout".intern();
			}
			else if (classType == OrbitMemberReconfigImpl.class)
			{
				fType = "Reconfig".intern();
			}
			else if (classType == OrbitMemberSetupImpl.class)
			{
				fType = "Setup".intern();
			}
			else if (classType == OrbitMemberShadowIntervalImpl.class)
			{
				fType = "Shadow Interval".intern();
			}
			else if (classType == OrbitMemberTdrssIntervalImpl.class)
			{
				fType = "TDRSS Interval".intern();
			}
			else
			{
				fType = "Unknown Type".intern();
			}
		}

		return fType;
	}
}
