/*
 * Shows one visit as a timeline whose rows are orbits, with a diagnostics window built alongside
 * it. The timeline base asks makeTimeLineNode to turn each member model into a drawing node, and
 * the node class is chosen by the model's runtime type. On top of that, this class can paint each
 * row into an image and select exposure nodes from an exposure copy. It can also show, hide or
 * dispose the diagnostics window. The model must be an OrbitPlannerVisitImpl, since both the
 * constructor and getDiagnosticSet cast it to that type.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.hst.orbitplanner.OrbitMemberDumpImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberExposureImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberMovingTargetTrackingImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberOccultationImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberPcsAcqImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberPcsReacqImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberReadoutImpl;
import edu.belsavel.hst.orbitplanner.OrbitMemberUnusedVisImpl;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureCopy;
import edu.belsavel.hst.orbitplanner.OrbitPlannerDiagnosticImpl;
import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;
import edu.belsavel.util.timeline.TimeLine;
import edu.belsavel.util.timeline.TimeLineModel;
import edu.belsavel.util.timeline.TimeLineNode;
import edu.belsavel.util.timeline.TimeLineNodeModel;
import edu.belsavel.util.timeline.TimeLineRow;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OPVisit extends TimeLine<TimeLineNodeModel>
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
		// The cast throws ClassCastException for any other TimeLineModel, and the detail string
		// and visibility flag pass straight to the diagnostics view.
		fDiagnosticView = new OPDiagnosticsView((OrbitPlannerVisitImpl) model,detailString,viewDiagnostics);
	}

	/**
	 * A view of a visit shown on its own, such as one rebuilt from a saved display; its
	 * diagnostics window starts hidden.
	 */
	public OPVisit(OrbitPlannerVisitImpl visitImpl)
	{
		this(visitImpl, "Diagnostics for " + visitImpl.getTitle(), false);
	}

	/**
	 * Orbit rows carry no text at their right end.
	 */
	public String getRightLabel()
	{
		return "";
	}

	public Set<OrbitPlannerDiagnosticImpl> getDiagnosticSet()
	{
		return ((OrbitPlannerVisitImpl) fModel).getDiagnosticSet();
	}

	/**
	 * One picture per orbit row, in orbit order, each drawn at the row's preferred size; rows of
	 * no size are left out.
	 */
	public Image[] getOrbitsViews()
	{
		List<Image> images = new ArrayList<Image>();
		// Holding the lock on fRows keeps the row collection from changing while each row is sized
		// and painted.
		synchronized (fRows)
		{
			for (TimeLineRow row : fRows.values())
			{
				Dimension size = row.getPreferredSize();
				if (size.width <= 0 || size.height <= 0)
				{
					continue;
				}
				// Setting the size and laying out before painting makes the row's children take
				// their places at that size, so the image matches the preferred layout.
				row.setSize(size);
				row.doLayout();
				// Example: a row preferring 600 by 40 yields a 600 by 40 RGB image, and a row
				// preferring 0 by 40 was skipped above.
				BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				row.paint(g);
				g.dispose();
				images.add(image);
			}
		}
		return images.toArray(new Image[0]);
	}

	/**
	 * Selects or clears the exposure nodes that stand for the given exposure copy, whose object
	 * id is the members' exposure key.
	 */
	public void setExposureSelected(OpExposureCopy copy, boolean selected)
	{
		// Example: a copy with object id 42 gives the key "42", and only exposure nodes whose
		// exposure key equals "42" change; nodes for other member types are skipped.
		String key = String.valueOf(copy.getObjectId());
		for (Object entry : fNodesMap)
		{
			TimeLineNode node = (TimeLineNode) entry;
			if (node.getModel() instanceof OrbitMemberExposureImpl
					&& key.equals(((OrbitMemberExposureImpl) node.getModel()).getExposureKey()))
			{
				node.setSelected(selected);
			}
		}
	}

	public void dispose()
	{
		// Only the diagnostics window is released here.
		fDiagnosticView.dispose();
	}

	public TimeLineNode makeTimeLineNode(	TimeLineNodeModel model, int beginTime, int endTime,
																				int timeBase, boolean isInTimeBased)
	{
		OPVisitMember node = null;

		// The checks use instanceof, so a subclass of a listed model type also gets that type's
		// node; exposures and readouts are tried first, then the remaining kinds.
		if (model instanceof OrbitMemberExposureImpl)
		{
			node = new OPExposure(model,beginTime,endTime,timeBase,isInTimeBased);
		}
		else if (model instanceof OrbitMemberReadoutImpl)
		{
			node = new OPReadout(model,beginTime,endTime,timeBase,isInTimeBased);
		}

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
				// PCS acquisitions and reacquisitions share one node class.
				node = new OPPCSAcq(model,beginTime,endTime,timeBase,isInTimeBased);
			}
			else if (model instanceof OrbitMemberMovingTargetTrackingImpl)
			{
				node = new OPMovingTargetTracking(model,beginTime,endTime,timeBase,isInTimeBased);
			}
		}

		if (node == null)
		{
			// Any member type matched by none of the checks above falls back to the plain boxed
			// node, so this method never returns null.
			node = new OPVisitMember(model,beginTime,endTime,timeBase,isInTimeBased);
		}

		return node;
	}

	public void setDiagnosticsVisible(boolean b)
	{
		fDiagnosticView.setVisible(b);
	}
}
