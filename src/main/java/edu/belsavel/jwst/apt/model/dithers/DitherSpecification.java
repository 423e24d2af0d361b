/*
 * Describes a dither pattern as a list of 2-D offsets for an exposure; implementers supply the
 * counts and a number, and the default methods combine offset lists and total the count.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

public interface DitherSpecification extends TinaDocumentElement {

	abstract List<Point2D.Double> getOffsets(JwstExposureSpecification exposure);

	abstract Integer getNumber();

	abstract int getNumPrimaryDithers();

	abstract int getNumSecondaryDithers();

	/**
	 * Adds every secondary offset to every primary one, with primaries in the outer loop:
	 * primaries (0,0),(1,0) and secondaries (0,0),(0,0.5) give (0,0),(0,0.5),(1,0),(1,0.5); an
	 * empty list on either side gives an empty result.
	 */
	default List<Point2D.Double> getOffsets(List<Point2D.Double> primaryOffsets, List<Point2D.Double> secondaryOffsets) {
		List<Point2D.Double> offsetList = new LinkedList<>();
		for (Point2D.Double prim : primaryOffsets) {
			for (Point2D.Double sec : secondaryOffsets) {
				double xComponent = prim.x + sec.x;
				double yComponent = prim.y + sec.y;
				offsetList.add(new Point2D.Double(xComponent,yComponent));
			}
		}
		return offsetList;
	}

	default Integer getTotalDithers() {
		return getNumPrimaryDithers() * getNumSecondaryDithers();
	}

}
