/*
 * Charges MECH atomic activities for mechanism moves, taking each overhead from an exposure
 * template and attaching the activity to aPointing.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityInfo;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.jwst.apt.model.timing.TimingModel;

import java.util.Optional;

public class MechanismMoveModel extends TimingModel.ExternalModel {
    @Override
    public Optional<Activity.AtomicActivity> initial(JwstPointing aPointing) {
        // The first pointing's own template supplies the initial overhead.
        return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.MECH,
                aPointing,
                ActivityInfo.EMPTY,
                aPointing.getExposure().getTemplate().getInitialMechMoveOverhead(aPointing));
    }

    @Override
    public Optional<Activity.AtomicActivity> between(JwstPointing aPreviousPointing, JwstPointing aPointing) {
        // The overhead between two pointings comes from the previous pointing's template, which
        // receives both pointings.
        return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.MECH,
                aPointing,
                ActivityInfo.EMPTY,
                aPreviousPointing.getExposure().getTemplate().getMechMoveOverhead(aPreviousPointing, aPointing));
    }
}
