/*
 * Builds the pointing list for an MSA observation, with one science pointing for each exposure of
 * each MSA configuration. The base offset is the exposure position minus the target position, in
 * arcseconds, and the dither offset is zero. The configuration and the exposure are attached to
 * each pointing. The configuration number fills the dither-index slot, and the exposure number
 * restarts in each configuration.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.msa.MsaObservation;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

public class JwstMsaPointingListCalculator extends JwstPointingListCalculator<MsaObservation> {

    public JwstMsaPointingListCalculator(MsaObservation observation) {
        super(observation);
    }

    @Override
    public List<JwstPointing> calculate() {
        this.getObservation().getScienceExposures();
        
        List<JwstPointing> pointings = new Vector<JwstPointing>();

        // The cast requires the observation's target to be a JwstFixedTarget or null.
        JwstFixedTarget target = (JwstFixedTarget)getObservation().getTarget();
        JwstPointing.PointingLevel currentLevel = JwstPointing.PointingLevel.TARGET;
        SiafEntry aperture = getObservation().getFirstAperture();
        // Any missing input gives an empty list.
        if (target == null || target.getCoordinates() == null || aperture == null || getObservation().getMsaConfigurations() == null) {
            return pointings;
        }
        
        // Get target x,y in arcsec        
        Point2D.Double targetXY = target.getCoordinates().asArcsecPoint();
        
        int configNumber = 0; //config number index, for getDitherIndexNumber()
        // Iterate over the MSA configurations
        for (Configuration armConfig : getObservation().getMsaConfigurations()) {       
            
            int exposureNumber = 0; //exposure number index, for getExposureOrderNumber()
            configNumber++;
            
            for (Exposure exposure : armConfig.exposures) {
                
                // Calculate expected aperture pointing
                Point2D.Double jwstXY = exposure.getPosition().getCoords().asArcsecPoint();
                // For example, an exposure at (100,50) arcsec with the target at (98,51) gives a
                // base offset of (2,-1).
                Point2D.Double offsetPointing = new Point2D.Double(jwstXY.x-targetXY.x, jwstXY.y-targetXY.y);
                NirSpecScienceExposureSpec es = exposure.setup.exposure;
                
                exposureNumber++;
                
                // Make a pointing from the exposure
                pointings.add(new JwstPointing(es, 1, 1, exposureNumber, configNumber, aperture, target, offsetPointing, 
                    new Point2D.Double(0, 0), currentLevel, JwstPointing.PointingType.SCIENCE, armConfig, exposure));
                // Later exposures in the same configuration are DITHER. The first of each further
                // configuration is MSA_CONFIG, and only the very first pointing is TARGET.
                currentLevel = JwstPointing.PointingLevel.DITHER;                
            }
            currentLevel = JwstPointing.PointingLevel.MSA_CONFIG;
        }

        return pointings;        
    }
    
}
