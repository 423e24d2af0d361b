/*
 * Presents one JWST observation as an FOV group model and keeps its derived values current through
 * CoSI constraint methods. Those values are the label, the unique label, the orient ranges, the
 * orient and the schedulable ranges. The observation is supplied once through setDelegate, and
 * only then is Cosi.completeInitialization called. Every constraint reads fObs, so each depends on
 * that order.
 */
package edu.belsavel.apt.controller.jwst;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.adapter.TinaAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class JwstObservationAdapter extends DefaultFovGroupModel implements TinaAdapter<JwstObservation> {

    /**
     * Null until setDelegate runs, and never replaced afterwards.
     */
    private JwstObservation fObs = null;

    public JwstObservationAdapter() {
        super(null, null, null, true, true);
    }

    @Override
    public void setDelegate(JwstObservation obs) {
        // Rejecting both null and a second call fixes the delegate for the adapter's lifetime.
        if ((obs == null) || (fObs != null)) {
            throw new IllegalArgumentException("TinaAdapter delegate may not be set to null, and may not be set if already non-null.");
        }
        fObs = obs;
        // This runs after the assignment because the constraint methods read fObs.
        Cosi.completeInitialization(this, JwstObservationAdapter.class);
    }

    @Override
    public JwstObservation getDelegate() {
        return fObs;
    }


    // Group FOV label constraints

    private static String computeLabel(JwstObservation obs) {
        return AladinLabelConverter.toLabel(obs.getObservationLabel());
    }

    private static String computeUniqueLabel(JwstObservation obs) {
        // The document in parentheses distinguishes equal observation labels from different
        // documents.
        final String uniqueLabel = obs.getObservationLabel() + " (" + obs.getTinaDocument() + ")";
        return AladinLabelConverter.toLabel(uniqueLabel);
    }

    @CosiConstraint (priority = 30)
    private void adaptLabel() {
        this.setLabel(computeLabel(fObs));
    }

    @CosiConstraint (priority = 30)
    private void adaptUniqueLabel() {
    	this.setUniqueLabel(computeUniqueLabel(fObs));
    }

    @CosiConstraint(priority = 30)
    private void cosiUpdateOrientRanges() {

        // OrientRangeSearch is an inner class bound to this observation, and requireNonNull fails
        // fast if the constraint runs before a delegate is set.
        JwstObservation.OrientRangeSearch orientRangeList = Objects.requireNonNull(fObs).new OrientRangeSearch();
        List orientRanges = orientRangeList.getOrientRanges();

        // If there are no orient ranges then clear the proposed and actual orient.
        if ( orientRanges == null ) {
            this.setOrientRanges(Collections.emptyList());
            this.setProposedOrient("");
            this.setOrient("0");
        } else {
            this.setOrientRanges(orientRanges);
            this.setProposedOrient("");
            // The orient becomes the central orient of the found ranges, stored as a string.
            this.setOrient(String.valueOf(orientRangeList.getCentralOrient(orientRanges)));
        }

        // Schedulable ranges are set only when the delegate, its first visit and that visit's
        // angles are all non-null. Otherwise the previous value stays.
        Optional.ofNullable(getDelegate())
                .map(JwstObservation::getFirstVisit)
                .map(JwstVisit::getSchedulableAngles)
                .ifPresent(this::setSchedulableRanges);
    }

}
