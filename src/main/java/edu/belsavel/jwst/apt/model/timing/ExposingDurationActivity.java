/*
 * Models an exposing interval as one atomic activity whose total duration is split into a
 * photon-collect part, stored here, and a readout/reset part, taken as the remainder. Duration
 * queries by type report one part or the other, the tooltip lists both, and split, resize and
 * parallel copies carry the photon-collect part along with the total.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.timing.Activity.AtomicActivity;
import edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory;
import edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

public class ExposingDurationActivity extends Activity.AtomicActivity {

    /**
     * The readout/reset overhead is not stored; it is always the total minus this value.
     */
    private final Duration fPhotonCollectDuration;

    public ExposingDurationActivity(AtomicActivityType type, Duration duration, Duration photonCollectDuration, ActivityInfo info, ActivityCategory taOrScience) {
        super(type, duration, info, taOrScience);
        fPhotonCollectDuration = photonCollectDuration;
        Cosi.completeInitialization(this, ExposingDurationActivity.class);
    }

    /**
     * Keeps the original photon-collect time, so the whole change in duration lands on the
     * readout/reset part: a 100 s activity with 80 s collecting, resized to 120 s, has 40 s of
     * readout/reset.
     */
    private ExposingDurationActivity(ExposingDurationActivity original, Duration newDuration) {
        super(original, newDuration);
        fPhotonCollectDuration = original.fPhotonCollectDuration;
    }

    /**
     * Rebuilds through the public constructor, so the copy's type is always SCIENCE while info and
     * category come from the original.
     */
    private ExposingDurationActivity(ExposingDurationActivity original, Duration newDuration, Duration photonCollectDuration) {
        this(AtomicActivityType.SCIENCE, newDuration, photonCollectDuration, original.getInfo(), original.fTaOrScience);
    }

    private ExposingDurationActivity(ExposingDurationActivity original, List<Activity> parallels) {
        super(original, parallels);
        fPhotonCollectDuration = original.fPhotonCollectDuration;
    }

    public Duration getPhotonCollectDuration() {
        return fPhotonCollectDuration;
    }

    /**
     * For 100 s total and 80 s photon collect this gives 20 s.
     */
    public Duration getReadoutResetDuration() {
        return getDuration().minus(getPhotonCollectDuration());
    }

    /**
     * A null category matches any category, and a type matches when it equals this activity's type
     * or is EXPOSURE_OVERHEAD; so on a SCIENCE activity a SCIENCE query gets the photon-collect
     * part and an EXPOSURE_OVERHEAD query gets the readout/reset part.
     */
    @Override
    public Duration getDurationOfType(ActivityType type, ActivityCategory category) {
        if (type == null) {
            // If the type is unspecified, the caller wants the total duration, regardless of category.
            return super.getDurationOfType(null, category);
        } else if ((fType != type && type != AtomicActivityType.EXPOSURE_OVERHEAD)
                || (category != null && fTaOrScience != category)) {
            // If this exposing duration does not match the category or type, then return "zero" duration.
            return Duration.ZERO;
        } else {
            // At this point, this is a match. Return readout/reset overhead or photon collect duration.
            return type == AtomicActivityType.EXPOSURE_OVERHEAD
                    ? getReadoutResetDuration()
                    : getPhotonCollectDuration();
        }
    }

    @Override
    public Description getDescription() {
        return new Description() {

            @Override
            public String getToolTip(Activity self) {
                // Reads this activity's own info rather than a merged one, and takes both parts
                // from getDurationOfType so the tooltip matches what duration queries report.
                ActivityInfo activityInfo = self.getInfo();
                StringBuilder builder = new StringBuilder();
                if (!activityInfo.getOpticalElements().isEmpty()) {
                    builder.append(String.format("Instruments: %s<br/>", getInstrumentNames(activityInfo)));
                }
                builder.append(String.format(
                        "%s: %s seconds<br><ul><li>%s: %s seconds</li><li>%s: %s seconds</li></ul>",
                        self.getType().getLabel(),
                        self.getDuration().toSeconds(),
                        "Photon Collect Duration",
                        self.getDurationOfType(AtomicActivityType.SCIENCE).toSeconds(),
                        "Readout Reset Overhead",
                        self.getDurationOfType(AtomicActivityType.EXPOSURE_OVERHEAD).toSeconds()
                ));
                if (!activityInfo.getOpticalElements().isEmpty()) {
                    builder.append("<ul>");
                    activityInfo.getOpticalElements().stream()
                            .map(Object::toString)
                            .distinct()
                            .forEach(opticsInfo -> builder.append(String.format("<li>%s</li>", opticsInfo)));
                    builder.append("</ul>");
                }
                return builder.toString();
            }
        };
    }

    /**
     * Gives the first piece the same photon-collect share as the whole, computed in whole seconds
     * and truncated; for 100 s with 50 s collecting, a first piece of 33 s gets 16 s of the exact
     * 16.5, and the second gets 67 s with 34 s, so both parts still sum to the originals.
     */
    @Override
    public Tuple2<AtomicActivity, AtomicActivity> split(Duration firstDuration) {
        assert firstDuration.getSeconds() < getDuration().getSeconds();

        Duration firstPhotonCollectDuration = Duration.ofSeconds(
                (long)(((double)fPhotonCollectDuration.getSeconds() / getDuration().getSeconds())
                        * firstDuration.getSeconds()));
        return Tuple2.of(
                new ExposingDurationActivity(this, firstDuration, firstPhotonCollectDuration),
                new ExposingDurationActivity(this, getDuration().minus(firstDuration),
                        fPhotonCollectDuration.minus(firstPhotonCollectDuration))
        );
    }

    @Override
    public Activity copyWithUpdatedPrimeDuration(Duration newDuration) {
        return new ExposingDurationActivity(this, newDuration);
    }

    /**
     * First resizes this activity to the hint, then attaches the parallels, each resized to the
     * same hint, so prime and parallels share one duration.
     */
    @Override
    ExposingDurationActivity copyWithParallels(List<Activity> parallels, Duration durationHint) {
        return new ExposingDurationActivity(
                new ExposingDurationActivity(this, durationHint),
                parallels.stream().map(parallel -> parallel.copyWithUpdatedPrimeDuration(durationHint)).collect(Collectors.toList())
        );
    }
}
