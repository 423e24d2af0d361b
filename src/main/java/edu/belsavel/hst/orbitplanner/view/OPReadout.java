/*
 * Draws a readout as a small black mark on an orbit timeline; the mark starts hidden and carries
 * no label text.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class OPReadout extends OPVisitMember
{
	protected static Dimension prefSize = new Dimension(3,6);

	public OPReadout(TimeLineNodeModel model, int beginTime, int endTime, int timeBase, boolean timeBasedView)
	{
		super(model,beginTime,endTime,timeBase,timeBasedView);
		// Hidden from construction, so the mark only appears if something later calls
		// setVisible(true).
		setVisible(false);
	}

	public void setupPanel()
	{
		yOffset = 15;
		setPreferredSize(prefSize);
	}

	public void paintComponent(Graphics g)
	{
		Graphics2D		g2 = (Graphics2D) g;

		g2.setPaint(Color.black);
		// Filling width-1 by height-1 leaves the rightmost column and the bottom row unpainted.
		g2.fillRect(0,0,getWidth()-1,getHeight()-1);
	}

	public String computeLabelText()
	{
		return "".intern();
	}
}
