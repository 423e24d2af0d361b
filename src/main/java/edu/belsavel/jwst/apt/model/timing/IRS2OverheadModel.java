/*
 * Contributes no IRS2 overhead: both initial and between return an empty Optional for every
 * pointing, so this model never yields an activity.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;

import java.util.Optional;

public class IRS2OverheadModel extends TimingModel.ExternalModel{

    @Override
    public Optional<Activity.AtomicActivity> initial(JwstPointing pointing) {
        return Optional.empty();
    }

    @Override
    public Optional<Activity.AtomicActivity> between(JwstPointing prevPointing, JwstPointing nextPointing) {
        return Optional.empty();
    }
}
