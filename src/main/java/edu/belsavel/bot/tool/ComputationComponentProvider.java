/*
 * Defines how a bright-object exposure copy is expanded into the exposures to analyze and how each
 * one's sky extent is found, with DEFAULT_PROVIDER as the stock implementation. The default
 * expands a copy into a single exposure. Depending on the BotTool padding property, it builds the
 * extent either through the registered extent provider with lookup-table padding, or directly from
 * the target coordinates and aperture radius. Lookup-table failures surface as ComputationFailure.
 */
package edu.belsavel.bot.tool;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.bot.brightobjects.Analyzer;
import edu.belsavel.bot.brightobjects.BrightObjectUtilities;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;

public interface ComputationComponentProvider {

    /**
     * @param analyzer
     * @param bec BotExposureCopy containing original parameters. Many aren't needed, since they go into making the
     *            HstBrightObjectExposure, but things like bot exposure spec, orientation, target and PI target are here.
     * @param hboe HstBrightObjectExposure, created from BotExposureCopy.
     * @return the extent of the exposure
     * @throws BotComputationExecutor.ComputationFailure
     */
    ExposureExtent getExposureExtent(Analyzer analyzer, BotExposureCopy bec, HstBrightObjectExposure hboe) throws BotComputationExecutor.ComputationFailure;

    /**
     * The result is a collection, so an implementation may return several exposures for one copy.
     */
    Collection<HstBrightObjectExposure> expandExposureCopy(BotExposureCopy bec);


    ComputationComponentProvider DEFAULT_PROVIDER = new ComputationComponentProvider() {

        /**
         * Create one HstBrightObjectExposure for this BotExposureCopy in the default case.
         */
        @Override
        public Collection<HstBrightObjectExposure> expandExposureCopy(BotExposureCopy bec) {
            // Immutable single-element list wrapping one exposure built from the copy.
            return ImmutableList.of(new HstBrightObjectExposure(bec));
        }

        @Override
        public ExposureExtent getExposureExtent(Analyzer analyzer, BotExposureCopy bec, HstBrightObjectExposure hboe) throws BotComputationExecutor.ComputationFailure {
            ExposureExtent ee = null;

            if (BotTool.getBotPaddingProperty()) {

                final ExposureExtentProvider eep = BotTool.getSingleInstance().getExtentProvider();
                // If padding is on but no extent provider is registered, ee stays null and null is
                // returned without an error.
                if (eep != null) {
                    final String siaf = hboe.getDescription().getSecondarySiaf();
                    double padding = 0;
                    try {
                        // Padding in arcseconds comes from the lookup table for this exposure's
                        // description; any failure is wrapped as ComputationFailure and aborts the
                        // extent.
                        padding = analyzer.getLookupTable().getAperturePaddingArcSeconds(hboe.getDescription());
                    }
                    catch (Exception e) {
                        throw new BotComputationExecutor.ComputationFailure("Unable to determine exposure extent", e);
                    }
                    debug("getExposureExtent() padding value (arcsec) = " + padding);
                    ee = eep.getExposureExtent(bec, siaf, padding);

                    // the extent provider should always return an ee, but just in case...
                    if (ee == null) {
                        throw new BotComputationExecutor.ComputationFailure("Unable to determine exposure extent. Copy = " + bec + " Siaf = " + siaf + " Padding = " + padding);
                    }
                    debug("getExposureExtent() Aladin Extent (Padded) = " + ee);
                }
            }
            else { // Apply default padding of zero
                final Coords c = BrightObjectUtilities.toCoords(hboe.getTarget().getCoordinates());
                // Aperture radius in arcseconds from the lookup table; getApertureRadius turns
                // lookup failures into ComputationFailure.
                final double apertureRadius = getApertureRadius(analyzer, hboe);

                ee = new ExposureExtent(c, apertureRadius, 0, Double.NaN);
                debug("getExposureExtent() Default " + ee);

            }

            return ee;
        }

        private double getApertureRadius(Analyzer analyzer, HstBrightObjectExposure hboe) throws BotComputationExecutor.ComputationFailure {
            try {
                return analyzer.getLookupTable().getApertureRadiusArcSeconds(hboe.getDescription());
            }
            catch (Exception ex) {
                throw new BotComputationExecutor.ComputationFailure("Unable to determine Aperture Radius", ex);
            }
        }

        protected void debug(String message) {
            MessageLogger.getInstance().writeDebug(this, message);
        }
    };

}
