/*
 * Builds the ordered science pointing list of an observation from three nested loops: mosaic
 * tiles, then science exposures, then each exposure's dither offsets. Every pointing uses the
 * observation's first aperture and its target when that is a numbered target. The base offset
 * comes from at most one offset requirement, and the dither offset is the dither offset plus the
 * tile offset. Each pointing is tagged with the coarsest loop level that changed since the
 * previous one.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

/**
 * Calculates the pointings of an observation for the pointing report and
 * visit splitting. Subclassed for more specific observations.
 */
public class JwstPointingListCalculator<T extends JwstObservation> implements Calculator<List<JwstPointing>> {

    private final T observation;

    public JwstPointingListCalculator(T observation) {
        this.observation = observation;
    }

    public T getObservation() {
        return observation;
    }

    @Override
    public List<JwstPointing> calculate() {
        // This list is returned even when early checks find nothing to compute.
        List<JwstPointing> pointings = new Vector();

        int pointingIndex = 0;
        int targetIndex;
        int mosaicTileNumber;
        int exposureIndex;
        int ditherIndex;

        JwstPointing.PointingLevel currentLevel = JwstPointing.PointingLevel.TARGET;

        Target target = getObservation().getTarget();
        targetIndex = 0;
        NumberedTarget firstTarget = null;

        // The target order number is 1 for a numbered target. Otherwise it stays 0 and the
        // pointings carry no target.
        if (target instanceof NumberedTarget) {
            firstTarget = (NumberedTarget) target;
            targetIndex++;
        }

        List<SiafEntry> apertures = getObservation().getApertures();
        SiafEntry firstAperture = null;
        if (!apertures.isEmpty()) {
            firstAperture = apertures.get(0);
        }

        // Returns an empty list when there is no aperture or no mosaic offsets.
        if (firstAperture == null || getObservation().getMosaic().getOffsets() == null) {
            return pointings;
        }

        List<OffsetRequirement> requirements = getObservation().getRequirementsContainer().getChildren(OffsetRequirement.class);
        assert requirements.size() <= 1;

        // Default to no offset
        double offsetX = 0.0;
        double offsetY = 0.0;

        // The requirement's offset is used only when both X and Y are set; otherwise the base
        // offset stays (0,0) arcsec.
        if (!requirements.isEmpty()) {
            OffsetRequirement requirement = requirements.get(0);
            if (requirement.getX() != null && requirement.getY() != null) {
                offsetX = requirement.getX().inArcsecs();
                offsetY = requirement.getY().inArcsecs();
            }
        }

        Point2D.Double offset = new Point2D.Double(offsetX, offsetY);

        //Iterate over mosaic tiles
        mosaicTileNumber = 0;
        // The counters are 1-based and restart inside their parent loop. For example, 2 tiles × 2
        // exposures × 3 dithers gives 12 pointings, with dither numbers running 1 to 3 in each
        // exposure.
        for (Point2D.Double mosaicOffsets : getObservation().getMosaic().getOffsets()) {

            //Iterate over science exposures
            mosaicTileNumber++;
            exposureIndex = 0;
            for (JwstExposureSpecification exposure : getObservation().getScienceExposures()) {

                //Iterate over dither offsets
                exposureIndex++;
                ditherIndex = 0;
                for (Point2D.Double ditherOffsets : exposure.getDitherOffsets()) {

                    // Without a dither, each pointing counts as its own primary, so every later
                    // one in the exposure is DITHER.
                    int ditherNumPrimaryChildren = 1;
                    if (exposure.getDither() != null) {
                        ditherNumPrimaryChildren = exposure.getDither().getNumSecondaryDithers();
                    }

                    ditherIndex++;
                    final JwstPointing pointing = new JwstPointing(
                            exposure,
                            targetIndex,
                            mosaicTileNumber,
                            exposureIndex,
                            ditherIndex,
                            firstAperture,
                            firstTarget,
                            offset,
                            new Point2D.Double(
                                    ditherOffsets.getX() + mosaicOffsets.getX(),
                                    ditherOffsets.getY() + mosaicOffsets.getY()
                            ),
                            currentLevel);
                    pointings.add(pointing);
                    
                    // The next pointing is a primary dither once all secondary dithers of this one are done
                    if (ditherIndex % ditherNumPrimaryChildren == 0) {
                        currentLevel = JwstPointing.PointingLevel.DITHER;
                    } else {
                    currentLevel = JwstPointing.PointingLevel.SUBDITHER;					
					}
                    pointing.getDitherOffset();
                    pointingIndex++;
                }
                // The first pointing of the next exposure is marked FILTER, and the first of the
                // next tile (below) is marked TILE. Only the very first pointing keeps TARGET.
                currentLevel = JwstPointing.PointingLevel.FILTER;
            }
            currentLevel = JwstPointing.PointingLevel.TILE;
        }
        currentLevel = JwstPointing.PointingLevel.APERTURE;
        return pointings;
    }
}
