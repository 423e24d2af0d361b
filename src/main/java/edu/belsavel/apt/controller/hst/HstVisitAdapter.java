/*
 * Fills an FOV group model from an HST visit and computes the visit's orientation in degrees.
 * initGroupFromVisit sets the group's label, its unique label (which adds the owning proposal) and
 * its icon. getOrientFromVisit tries the execution roll first. Failing that, it uses the Aladin
 * angle or follows same-orient and orient-from links recursively, and as a last resort takes the
 * centre of the first orient range. Any exception is swallowed and the value reached so far is
 * returned, starting from 0.
 */
package edu.belsavel.apt.controller.hst;

import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

public class HstVisitAdapter {

	public void initGroupFromVisit(FovGroupModel group, AladinVisit visit) {
		setGroupLabel(group, visit);
		setFovIcon(group, visit);
	}

	/**
	 * Get orientation of visit in degrees east of north
	 * @param visit HST visit model
	 * @param completeAngles If true, use orientation angle supplied in Aladin model normally
	 * @return the orientation in degrees, or 0 if it cannot be determined
	 */
	public double getOrientFromVisit(AladinVisit visit, boolean completeAngles) {
		double centralOrient = 0d;
		try {
			Double executionRoll = visit.getExecutionRoll();
			// An execution roll overrides every link, angle and range below.
			if (executionRoll != null) {
				centralOrient = executionRoll;
			} else if (visit.orientLinksResolvable(null)) {
				final AladinVisit sameOrientAs = visit.getSameOrientAs();
				final AladinVisit orientFrom = visit.getOrientFrom();
				Double aladinOrientationAngle = visit.getAladinOrientationAngle();
				// Without completeAngles the Aladin angle is ignored and the links decide.
				if (aladinOrientationAngle != null && completeAngles) {
					centralOrient = aladinOrientationAngle;
				} else if (sameOrientAs != null) {
					// Recursion, so chains of same-orient links resolve to the first visit that
					// has its own orientation.
					centralOrient = getOrientFromVisit(sameOrientAs, completeAngles);
				} else if (orientFrom != null) {
					final double orientRangeMin = visit.getOrientFromMin();
					final double orientRangeMax = visit.getOrientFromMax();
					// The linked visit's orientation is offset by the midpoint of the allowed
					// range, e.g. 100 plus (10 + 30) / 2 gives 120.
					centralOrient = (getOrientFromVisit(orientFrom, completeAngles) + (orientRangeMin + orientRangeMax)
							/ 2d) % 360d;
					// A min above its max is treated as a range that wraps past 360.
					if (orientRangeMin > orientRangeMax) {
						centralOrient = (centralOrient + 180) % 360;
					}
				} else {
					// Only the first OrientRange child is used.
					final List children = visit.getChildren(OrientRange.class, TinaDocumentElement.Visibility.ALL);
					if ((children != null) && (children.size() > 0)) {
						final OrientRange orientRange = (OrientRange) children.get(0);
						final double orientRangeMin = orientRange.getMinSpacecraftOrientDegrees();
						final double orientRangeMax = orientRange.getMaxSpacecraftOrientDegrees();
						centralOrient = ((orientRangeMin + orientRangeMax) / 2d) % 360d;
						// Wrapped range example: min 350 and max 10 give 180, then adding 180
						// gives 0, the true centre.
						if (orientRangeMin > orientRangeMax) {
							centralOrient = (centralOrient + 180) % 360;
						}
					}
				}
			}
		} catch (Exception ex) {
			// Do nothing
		}
		return centralOrient;
	}


	public void setGroupLabel(FovGroupModel group, AladinVisit visit) {
		group.setLabel(getLabel(visit));
		group.setUniqueLabel(getUniqueLabel(visit));
	}

	public void setFovIcon(FovGroupModel group, TinaDocumentElement aladinVisit) {
		group.setIcon(aladinVisit.getIcon());
	}

	public String getLabel(AladinVisit visit) {
		return visit.toString();
	}

	public String getUniqueLabel(AladinVisit visit) {
		// The visit's document must be an AladinProposal, or this cast throws.
		final AladinProposal proposal = (AladinProposal) visit.getTinaDocument();
		// The proposal's string form in parentheses keeps same-named visits from different
		// proposals apart.
		return AladinLabelConverter.toLabel(getLabel(visit) + " (" + proposal + ")");
	}

}
