/*
 * Turns every observation of the proposal into one JSON array and prints it to the writer. Each
 * observation object holds its number, an orient when one is locked, its fixed targets with
 * coordinates in degrees, and its visits. Each visit holds its id, its number and a list of
 * pointings carrying aperture, offsets, coordinates and epoch values. The nesting is observation,
 * then visit, then pointing, and order follows the lists the model returns.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.util.Date;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implementation of the export pointings to JSON action.
 */
public class ExportPointingJSONAction extends TinaExportActionImproved<JwstProposalSpecification> {

    /**
     * Passed to the superclass constructor together with the menu label, whose text names the same
     * file.
     */
    private static final String POINTING_JSON = "pointing.json";

    // Define the JSON pointing document.
    private static final String OBSERVATION_KEY = "observation";

    private static final String OBSERVATION_VISITS = "visits";

    private static final String VISIT_ID = "visit_id";

    /**
     * Key for the visit number on each visit object; each pointing object also gets a "visit" key,
     * written as a literal, holding the same number.
     */
    private static final java.lang.String VISIT_NUMBER = "visit";

    /**
     * The same proposal given to the superclass, kept here so exportToWriter can walk its
     * observations.
     */
    private final JwstProposalSpecification fProposal;

    public ExportPointingJSONAction(JwstProposalSpecification proposal, HeaderProvider headerProvider) {
        super("Export pointing.json file [.json]...", POINTING_JSON, headerProvider, proposal);
        fProposal = proposal;
    }

    @Override
    public void exportToWriter(PrintWriter printWriter, String sharedHeader, HeaderProvider headerProvider) {
        // The top-level value is an array with one element per observation, in the order
        // getObservations returns them.
        JSONArray obsArray = new JSONArray();
        for (JwstObservation obs : fProposal.getObservations()) {
            JSONObject obj = new JSONObject();
            obj.put(OBSERVATION_KEY, obs.getNumber());
            // The orient key is written only for observations with a locked orient, so readers
            // must treat it as optional; its value is the V3 position angle in degrees.
            if (obs.hasLockedOrient()) {
                obj.put("orient", obs.getLockedOrientV3PA().inDegrees());
            }

            // Create a json array of the fixed targets.
            JSONArray tarArray = new JSONArray();

            // Target groups are expanded first, and any target that is not a FixedTarget is left
            // out, so an observation with none still gets an empty targets array.
            for (Target tar : obs.getTargetsExpandingTargetGroups()) {
                if (tar instanceof FixedTarget) {
                    JSONObject targetObj = new JSONObject();
                    targetObj.put("target_name", tar.getName());
                    targetObj.put("ra", ((FixedTarget) tar).getCoordinates().ra().inDegrees());
                    targetObj.put("dec", ((FixedTarget) tar).getCoordinates().dec().inDegrees());
                    tarArray.add(targetObj);
                }
            }

            // Add to the main observation object.
            obj.put("targets", tarArray);

            // Add in the visits.
            JSONArray visits = new JSONArray();
            for (JwstVisit visit : obs.getVisits()) {
                // Only a FixedTarget visit target has base coordinates; for any other kind the
                // nominal target is null and base_ra/base_dec are omitted.
                FixedTarget nominal = visit.getTarget() instanceof FixedTarget ? (FixedTarget) visit.getTarget() : null;
                JSONObject visitObj = new JSONObject();
                visitObj.put(VISIT_ID, visit.getVisitId());
                visitObj.put(VISIT_NUMBER, visit.getNumber());

                // Add in the pointings.
                JSONArray points = new JSONArray();
                for (JwstPointing point : visit.getAllPointings()) {
                    JSONObject pointObj = new JSONObject();
                    pointObj.put("aperture", point.getAperture().getApertureName());
                    pointObj.put("visit", visit.getNumber());
                    // Reference point of the pointing's aperture, converted to arcseconds.
                    pointObj.put("v2ref", point.getAperture().V2Ref.inArcsecs());
                    pointObj.put("v3ref", point.getAperture().V3Ref.inArcsecs());
                    pointObj.put("type", point.getPointingType().toString());
                    // Target number and name come from the pointing's own target, which can differ
                    // from the visit's nominal target used for base_ra and base_dec.
                    pointObj.put("target", point.getTarget().getNumber());
                    pointObj.put("target_name", point.getTarget().getName());
                    pointObj.put("tile", point.getTileNumber());
                    pointObj.put("exposure", point.getExposureOrderNumber());
                    pointObj.put("dither", point.getDitherIndexNumber());
                    if (nominal != null) {
                        pointObj.put("base_ra", nominal.getCoordinates().ra().inDegrees());
                        pointObj.put("base_dec", nominal.getCoordinates().dec().inDegrees());
                    }
                    pointObj.put("ra", point.getRA());
                    pointObj.put("dec", point.getDec());
                    // The common epoch value is cast to Date and then formatted with the shared
                    // day-of-year pattern from TinaConstants, so a stored value of any other type
                    // throws ClassCastException.
                    pointObj.put("epoch", TinaConstants.sDateFormatDOYShort.format((Date) point.getCommonEpoch().get()));
                    pointObj.put("ra_at_epoch", point.getRAAtCommonEpoch());
                    pointObj.put("dec_at_epoch", point.getDecAtCommonEpoch());
                    pointObj.put("dithx", point.getDitherOffset().x);
                    pointObj.put("dithy", point.getDitherOffset().y);
                    pointObj.put("v2", point.getV2V3().v2().inArcsecs());
                    pointObj.put("v3", point.getV2V3().v3().inArcsecs());
                    pointObj.put("idlx", point.getIdl().x);
                    pointObj.put("idly", point.getIdl().y);
                    points.add(pointObj);
                }
                visitObj.put("pointings", points);
                visits.add(visitObj);
            }
            obj.put(OBSERVATION_VISITS, visits);
            obsArray.add(obj);
        }
        // Written with print, so the output is a single JSON text with no trailing newline.
        printWriter.print(obsArray.toJSONString());
    }
}
