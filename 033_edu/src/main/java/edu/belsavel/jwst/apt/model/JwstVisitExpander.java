package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.util.angle.Angle;

import java.util.List;
import java.util.Vector;

/**
 * This class is responsible for breaking down an observation (that
 * consists of pointings) into a set of visits.
 */
public class JwstVisitExpander implements Calculator<JwstObservationVisits> {

    // Taken from the preferences, 20 arcseconds if not set
    private static final Angle DISTANCE_BREAK_LIMIT = (AbstractTinaController.getTinaPreferences().getSplittingDistanceInt() != null) ? Angle.arcsecs(AbstractTinaController.getTinaPreferences().getSplittingDistanceInt().intValue()) : Angle.arcsecs(20.);

    private final JwstObservation fObservation;

    public JwstVisitExpander(JwstObservation observation) {
        fObservation = observation;
        Cosi.completeInitialization(this, JwstVisitExpander.class);
    }

    public JwstObservation getObservation() {
        return fObservation;
    }

    /**
     * This returns true if the two specified pointings are far enough away from each other to
     * count as different visits.
     * @param visitStart first pointing in potential visit
     * @param furtherPointing pointing to test
     * @return true if pointing should be in a different visit
     */
    private boolean shouldBreakVisit(JwstPointing visitStart, JwstPointing furtherPointing) {
        // The break needs strictly more than the limit; with the default of 20 arcseconds, a
        // pointing 25" away breaks the visit and one exactly 20" away does not.
        return ((furtherPointing.getPointingDistance(visitStart)).isGreaterThan(DISTANCE_BREAK_LIMIT));
    }

    private boolean isBetterBreakpoint(JwstPointing.PointingLevel currentLevel, JwstPointing subject) {
        // A lower priority value is a better breakpoint; an equal value also counts, so the latest
        // pointing of the best level wins.
        return (subject.getPointingLevel().getPriority() <= currentLevel.getPriority());
    }

    /**
     * Breaks the science pointings of the observation into visits. A visit is broken when a
     * pointing lies farther than the break limit from the first pointing of the visit; the
     * break is placed at the best breakpoint (by pointing level priority) found so far.
     *
     * @return JwstObservationVisits, a structure with visits listed in sequence with ordered pointings.
     */
    @Override
    public JwstObservationVisits calculate() {

        JwstObservationVisits toReturn = new JwstObservationVisits();

        // Number of the next visit to add
        int visitCount = 1;

        // First pointing of the visit being collected
        JwstPointing firstLocInVisitCollection = null;

        // Pointings accepted into the current visit
        List<JwstPointing> validVisitCollection = new Vector<>();

        // Pointings since the last best breakpoint, pending acceptance into the current visit
        List<JwstPointing> currentLocInVisitCollection = new Vector<>();

        // Level and index of the best breakpoint found so far in the current visit
        JwstPointing.PointingLevel currentBreak = JwstPointing.PointingLevel.SUBDITHER;
        // Overwritten by the first science pointing before it is ever read.
        int currentBreakIndex = 1;

        // The size is read again on each pass, because the index is moved backward below.
        for (int subIndex = 0; subIndex < getObservation().getPointings().size(); subIndex++) {
            JwstPointing pointing = getObservation().getPointings().get(subIndex);

            // Ignore the non-science loc
            if (pointing.getPointingType() != JwstPointing.PointingType.SCIENCE) {
                continue;
            }
            // This pointing starts a visit
            if (firstLocInVisitCollection == null) {
                firstLocInVisitCollection = pointing;
                validVisitCollection.add(pointing);
                currentLocInVisitCollection.clear();
                currentBreak = JwstPointing.PointingLevel.SUBDITHER;
                currentBreakIndex = subIndex;
                continue;
            }

            // So, has your location changed very much?
            if (shouldBreakVisit(firstLocInVisitCollection, pointing)) {

                if (isBetterBreakpoint(currentBreak, pointing)) {
                    // Keep the pending pointings and start the next visit at this pointing
                    validVisitCollection.addAll(currentLocInVisitCollection);
                    // Step back so this pointing is handled again as the first pointing of the
                    // next visit.
                    subIndex--;
                } else {
                    // Restart from the best breakpoint, discarding the pending pointings
                    subIndex = currentBreakIndex - 1;
                    currentLocInVisitCollection.clear();
                }
                // Visits are numbered consecutively from 1.
                toReturn.add(visitCount++, validVisitCollection);
                firstLocInVisitCollection = null;
                validVisitCollection = new Vector<>();

            } else {

                // Store the current pointing as a possible visit end if it is a better candidate
                if (isBetterBreakpoint(currentBreak, pointing)) {
                    currentBreak = pointing.getPointingLevel();
                    currentBreakIndex = subIndex;
                    validVisitCollection.addAll(currentLocInVisitCollection);
                    currentLocInVisitCollection.clear();
                }

                // Save in the pending pointing collection
                currentLocInVisitCollection.add(pointing);
            }
        }
        // Flush the remaining loc
        validVisitCollection.addAll(currentLocInVisitCollection);
        // Always adds a visit, so with no science pointings the result holds one empty visit
        // numbered 1.
        toReturn.add(visitCount++, validVisitCollection);

        return toReturn;
    }
}
