/*
 * Draws an unused-visibility span of an orbit timeline as a solid darker-green bar, reusing the
 * node behaviour of OPVisitMember, with a label that reports the span's duration in seconds.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class OPUnusedVis extends OPVisitMember
{
	/**
	 * Shared by every instance, and setupPanel hands this same object to setPreferredSize.
	 */
	protected static Dimension	prefSize	= new Dimension(13,4);
	protected static Color			fColor		= Color.green.darker();

	public OPUnusedVis(TimeLineNodeModel model, int beginTime, int endTime, int timeBase, boolean timeBasedView)
	{
		super(model,beginTime,endTime,timeBase,timeBasedView);
	}

	public void setupPanel()
	{
		yOffset = 10;
		setPreferredSize(prefSize);
	}

	public String computeLabelText()
	{
		// With a duration of 300 the label reads "Unused Visibility = 300s".
		return "Unused Visibility = ".intern() + getDuration() + "s".intern();
	}

	public void paintComponent(Graphics g)
	{
		Graphics2D		g2 = (Graphics2D) g;

		g2.setPaint(fColor);
		g2.fillRect(0,0,getWidth(),getHeight());
	}
}
