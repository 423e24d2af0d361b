/*
 * Works out the small-angle-maneuver (SAM) activity and its duration when a pointing moves away
 * from its observation's base pointing, or from the previous pointing. initial() screens out
 * pointings that need no SAM and then hands the base pointing and the given pointing to between().
 * between() decides whether a SAM is needed and builds the activity. samTimeForDistance() sums
 * four PrdManager-derived parts: slew, guide-star overhead, SAM overhead and wait. All tuning
 * values come from the shared PrdManager singleton. The FSM distance is the pivot that separates a
 * short move from a full SAM in each part.
 */
package edu.belsavel.jwst.apt.model.timing;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.util.angle.Angle;

import java.util.Optional;

public class SAMModel extends TimingModel.ExternalModel {
    
    private static final PrdManager fPrdManager = PrdManager.getInstance();
    /**
     * Read once when the class loads, so every later call compares against this one value.
     */
    private static final Angle FSM_DISTANCE = Angle.arcsecs(fPrdManager.getCurrentFSMDistance());
    public static final int ARCSECOND_PLACES = 10;
    /**
     * With ARCSECOND_PLACES at 10 this is 10^-10 arcsec, so any separation smaller than that
     * counts as no move at all.
     */
    public static final Angle SAM_THRESHOLD = Angle.arcsecs(Math.pow(10.0, -(ARCSECOND_PLACES)));
    /**
     * Added to the guide-star overhead only when a moving target also uses precise guiding; it is
     * held as an int, so any fraction from PrdManager is already gone here.
     */
    private static final int MOVING_TARGET_GS_REACQ_OVERHEAD_DURATION = fPrdManager.getMovingTargetGSReacqOverhead();

    
    @Override
    public Optional<Activity.AtomicActivity> initial(JwstPointing pointing) {
        
        // Assumes the pointing always has an exposure; only a missing template or observation is
        // treated as no SAM.
        final JwstTemplate template = pointing.getExposure().getTemplate();
        if (template == null) {
            return Optional.empty();
        }
        final JwstObservation observation = template.getObservation();
        if (observation == null) {
            return Optional.empty();
        }
        // The base pointing is looked up with a list holding just this pointing.
        final JwstPointing basePointing = observation.getBasePointing(ImmutableList.of(pointing));

        if (basePointing == null) {
            // Not sure under what circumstances this will happen
            return Optional.empty();
        }

        // Real-time commanding templates, and templates that carry their own overhead, get no SAM
        // from this model.
        final boolean isSc = template instanceof RealtimeCommandingTemplate;
        final boolean hasSpecialParam = template.getTemplateSpecificOverhead() != null;
        if (isSc || hasSpecialParam) {
            return Optional.empty();
        }

        Angle distanceFromBasePointing = basePointing.getPointingDistance(pointing);
        // A pointing that matches its base pointing to within the threshold needs no initial SAM;
        // at exactly the threshold the decision passes on to between().
        if (distanceFromBasePointing.isLessThan(SAM_THRESHOLD)) {
            return Optional.empty();
        }

        return between(basePointing, pointing);
    }

    @Override
    public Optional<Activity.AtomicActivity> between(JwstPointing thisPointing, JwstPointing nextPointing) {
        // Separation is measured from the current pointing to the next one.
        final Angle distanceFromPriorPointing = thisPointing.getPointingDistance(nextPointing);

        // A SAM is added for a move larger than the threshold. It is also added with no real move
        // when the current pointing is prime (no pure-parallel slot), is not target acquisition,
        // and the next pointing has a higher dither index. In that case the distance-based parts
        // are still summed for a near-zero distance.
        if (distanceFromPriorPointing.isGreaterThan(SAMModel.SAM_THRESHOLD) ||
                ((thisPointing.getPureParallelSlot() == null) &&
                !thisPointing.isTargetAcq() &&
                (nextPointing.getDitherIndexNumber() > thisPointing.getDitherIndexNumber()))) {
            // Add a SAM for a real move, or for a later dither of a prime, non-TA pointing
            double duration = (thisPointing.getExposureOrderNumber() == nextPointing.getExposureOrderNumber()) &&
                    (thisPointing.getTileNumber() == nextPointing.getTileNumber()) ? 0.0 : fPrdManager.getSamCompilationDuration();
            // The distance-based time is computed from the current pointing's observation and
            // target, not the next pointing's.
            duration += samTimeForDistance(thisPointing, distanceFromPriorPointing);

            // The sum is rounded to whole seconds before the activity is built: for example, 0 +
            // 12.4 becomes 12, and 20.5 becomes 21.
            return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.SAM, nextPointing, ActivityInfo.EMPTY, (int)Math.round(duration));
        }
        return Optional.empty();
    }

    /**
     * The guiding mode and moving-target flag come from the pointing passed first. The same
     * effective slew distance feeds all four parts, so a moving-target adjustment changes every
     * one of them.
     */
    private static double samTimeForDistance(JwstPointing nextPointing, Angle distanceFromPriorPointing) {
        final boolean hasPreciseGuiding = nextPointing.getExposure().getObservation().hasPreciseGuiding();
        final boolean movingTarget = nextPointing.getTarget() instanceof SolarSystemTarget;

        final Angle slewDistance = getEffectiveSlewDistance(distanceFromPriorPointing, movingTarget);
        final double duration = getMoveOverhead(slewDistance) +
        	getGSOverhead(slewDistance, hasPreciseGuiding, movingTarget) +
            getSamOverhead(hasPreciseGuiding, slewDistance) +
            getSAMWait(slewDistance);

        return duration;
    }

    /**
     * Gives the same duration as between() but without its SAM-needed test or rounding, so it
     * returns a value even for pointings that between() would skip.
     */
    public static double samTimeBetweenPointings(JwstPointing from, JwstPointing to) {
    	// The compilation time is skipped only when both the exposure order number and the tile
    	// number match.
    	double duration = (from.getExposureOrderNumber() == to.getExposureOrderNumber()) &&
    			(from.getTileNumber() == to.getTileNumber()) ? 0.0 : fPrdManager.getSamCompilationDuration();
        return duration + samTimeForDistance(from, from.getPointingDistance(to));
    }
    
    public static Angle getEffectiveSlewDistance(final Angle distance, final boolean movingTarget) {
        
        // For moving targets, slews shorter than the FSM distance are
        // treated as slightly longer than the FSM distance:
        if (movingTarget && distance.isLessThan(FSM_DISTANCE)) {
            // Here 10^-2 arcsec is added. This puts the distance just past FSM_DISTANCE, so
            // getSAMWait and getSamOverhead take their full-SAM branches instead of the FSM ones.
            return FSM_DISTANCE.plus(Angle.arcsecs((Math.pow(10,-2))));
        }
        return distance;
    }

    private static double getMoveOverhead(Angle distance) {
        return fPrdManager.getSlewDuration(distance);
    }
    
    private static double getSAMWait(Angle distance) {
        // A distance exactly equal to FSM_DISTANCE is not below it, so it gets the SAM wait time.
        if (FSM_DISTANCE.isGreaterThan(distance)) {
            return fPrdManager.getCurrentFSMWaitTime();
        } else {
            return fPrdManager.getCurrentSAMWaitTime();
        }        
    }
    
	private static double getGSOverhead(final Angle distance, final boolean hasPreciseGuiding, final boolean movingTarget) {
		
		// Without precise guiding there is no guide-star overhead, whatever the distance or
		// target.
		if (!hasPreciseGuiding)
			return 0.0;
		else return fPrdManager.getGSOverhead(distance, movingTarget)
			+ (movingTarget ? MOVING_TARGET_GS_REACQ_OVERHEAD_DURATION : 0);
	}


	private static double getSamOverhead(boolean hasPreciseGuiding, Angle distance) {

		// Two OSS event messages:
        double duration = 2 * fPrdManager.getOssEventMessageDuration();
        // Moves shorter than FSM_DISTANCE stop at the message cost; longer ones add the coarse or
        // fine SAM overhead, chosen by the guiding mode.
        if (FSM_DISTANCE.isGreaterThan(distance)) {
            return duration;
        }
        if (!hasPreciseGuiding) {
            duration += fPrdManager.getSamCoarseOverheadDuration();
        } else {
            duration += fPrdManager.getSamOverheadDuration();
        }
        return duration;
    }
}
