package edu.belsavel.jwst.apt.model.timing;

import static com.google.common.base.Preconditions.checkNotNull;
import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.EMPTY;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.PARALLEL_SLOT;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.SCIENCE;
import static java.time.Duration.ZERO;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory;
import edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType;
import edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType;

import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A discrete unit of an exposure sequence.<br><br>
 * <p>
 * Activities form a tree of sequences, atomic activities and empty gaps.
 */
public interface Activity {

    /**
     * Creates an atomic activity of the given length, unless the length is zero
     * or the pointing is an MSA target acquisition.
     *
     * @param type type that this activity will have
     * @param parallel pointing the activity belongs to
     * @param seconds duration in seconds
     * @return the activity, or empty
     */
    static Optional<AtomicActivity> ifNonZeroDuration(AtomicActivityType type, JwstPointing parallel, int seconds) {
        // Resolves the category first so MSATA pointings yield nothing even when seconds is
        // nonzero; the four-argument overload repeats this check, so dropping it here alone
        // changes nothing.
        ActivityCategory category = activityCategoryFrom(parallel);
        //TODO: Get rid of this line
        if (category == ActivityCategory.MSATA) return Optional.empty();
        // Delegates with EMPTY info; a zero duration is filtered there, so
        // ifNonZeroDuration(SCIENCE, p, 0) is empty.
        return ifNonZeroDuration(type, parallel, EMPTY, seconds);
    }

    static Optional<AtomicActivity> ifNonZeroDuration(AtomicActivityType type, JwstPointing parallel, ActivityInfo info, int seconds) {
        // Zero seconds means no activity at all rather than a zero-length leaf, so callers can
        // flatMap the result without gaps of length zero.
        if (seconds == 0) return Optional.empty();
        final ActivityCategory category = activityCategoryFrom(parallel);
        //TODO: Get rid of this line
        if (category == ActivityCategory.MSATA) return Optional.empty();

        // Duration.ofSeconds accepts negative values, so a negative count still yields an activity
        // with a negative duration.
        return Optional.of(new AtomicActivity(type, Duration.ofSeconds(seconds), info, category));
    }

	/**
	 * Classifies a pointing: no exposure or no template means SCIENCE; a target acquisition
	 * pointing that is neither a confirmation nor a pointing verification exposure becomes MSATA,
	 * MIRITA2 or TA; everything else is SCIENCE.
	 */
	static ActivityCategory activityCategoryFrom(JwstPointing parallel) {
	    ActivityCategory category;
	    final JwstExposureSpecification exposureSpec = parallel.getExposure();
        JwstTemplate template = null;
	    if (exposureSpec != null) template = exposureSpec.getTemplate();
        // Template is only read when the exposure exists, so both null cases fall back to SCIENCE
        // without a null dereference.
        if (exposureSpec == null || template == null) {
            category = ActivityCategory.SCIENCE;
        } else if (parallel.getPointingType() == PointingType.TARGET_ACQUISITION &&
                    exposureSpec.getExposureType() != ExposureType.CONFIRMATION &&
                    exposureSpec.getExposureType() != ExposureType.POINTING_VERIFICATION) {
            // MSATA is checked before the MIRI test; a template matching neither falls through to
            // plain TA.
            if (template instanceof NirSpecTargetAcqTemplate && ((NirSpecTargetAcqTemplate) template).getTaMethod() == NirSpecTaMethod.MSATA) {
                category = ActivityCategory.MSATA;
            } else if (template instanceof MiriCoronTemplate && ((MiriCoronTemplate) template).isSecondaryTaPointing(parallel)) {
                category = ActivityCategory.MIRITA2;
            } else {
                category = ActivityCategory.TA;
            }
        } else {
            category = ActivityCategory.SCIENCE;
        }
        return category;
    }

	/**
	 * Returns the duration of this activity.
	 *
	 * @return Duration of activity
	 */
	Duration getDuration();

    /**
     * Returns the duration of the prime activity within this sequence
     *
     * @return duration of prime activity
     */
    default Duration getPrimeDuration() {return getDuration();}

	/**
	 * Returns parallel activities
	 *
	 * @return parallel activities
	 */
	Optional<List<Activity>> getParallelActivities();

	/**
	 * Return the total duration of the activities of a
	 * particular type contained in this one.
	 *
	 * @param type  Type of activity to check
	 * @return Sum of sub durations of the type
	 */
    default Duration getDurationOfType (ActivityType type) {
        // A null category means "any category" in the two-argument form.
        return getDurationOfType(type, null);
    }

    default Duration getDurationOfType (ActivityCategory category) {
        // A null type means "any type"; only the category filters.
        return getDurationOfType(null, category);
    }

	Duration getDurationOfType (ActivityType type, ActivityCategory category);

    /**
     * Return the atomic activities of a
     * particular type contained in this one.
     *
     * @param type  Type of activity to check
     * @return atomic activities of the type
     */
    Stream<AtomicActivity> getActivitiesOfType (ActivityType type);

    /**
	 * @return Tree flattened into a linear sequence of activities
	 */
	Stream<Activity> linearize ();

	/**
	 * Default for leaves and gaps with no parallels: the same stream as linearize.
	 */
	default Stream<Activity> linearizeWithParallels () {
		return linearize();
	}

    /**
     * Interface for visitor pattern applications
     *
     * @param visitor client visitor
     * @param <T> return type
     * @return value returned by visitor
     */
    <T> T accept (ActivityVisitor <T> visitor);

    ActivityType getType();

    Description getDescription();

    ActivityInfo getInfo();

    /**
     * Tooltip and label are wrapped in html so Swing renders any markup the description returns;
     * an empty description still yields "<html></html>".
     */
    default String getTooltip() {
        var description = getDescription();
        assert description != null;
        return String.format ("<html>%s</html>", description.getToolTip(this));
    }

    default String getLabel() {
        var description = getDescription();
        assert description != null;
        return String.format ("<html>%s</html>", description.getLabel(this));
    }

    /**
     * Pads or retimes this activity so its prime part lasts at least target; implementations
     * return this when no change is needed.
     */
    Activity copyWithUpdatedPrimeDuration (Duration target);

    /**
     * Composite node whose duration is the sum of its children; the child list is stored as given,
     * not copied.
     */
    class ActivitySequence implements Activity {

        private final List<Activity> fActivities;
        private final ActivityType fType;
        private final ActivityInfo fInfo;

        /**
         * Create a composite activity.
         *
         * @param type sequence type
         * @param info all information describing the sequence, including optics, pointings, etc
         * @param sequence atomics and nested branches
         */
        public ActivitySequence (SequenceActivityType type, ActivityInfo info, List<Activity> sequence) {
            fActivities = sequence;
            fType = type;
            fInfo = info;
        }

        /**
         * Cached parallel view built lazily on first call to getParallelActivities and reused
         * afterwards.
         */
        private ActivitySequence fParallelSequence = null;

        @Override
        public Optional<List<Activity>> getParallelActivities() {
            // Once built, the cache is returned even if children change, since the list is held by
            // reference.
            if (fParallelSequence != null) return Optional.of(ImmutableList.of(fParallelSequence));
            // Gathers every child's parallels in order; a child with none contributes nothing, and
            // a null element fails fast.
            final List<Activity> nestedParallels = fActivities.stream()
                    .flatMap(it -> it.getParallelActivities().stream())
                    .flatMap(Collection::stream)
                    .peek(Objects::requireNonNull)
                    .collect(Collectors.toList());
            // All gaps (or no children) means there is nothing running in parallel, so no sequence
            // is cached and empty is returned.
            if (nestedParallels.stream().allMatch(EmptyActivity.class::isInstance)) return Optional.empty();
            // The parallel sequence reuses this sequence's type and info, so it sums and labels
            // like its prime counterpart.
            if (fParallelSequence == null) fParallelSequence = new ActivitySequence((SequenceActivityType) fType, fInfo, nestedParallels);
            return Optional.of(ImmutableList.of(fParallelSequence));
        }

        @Override
        public Duration getDurationOfType (ActivityType type, ActivityCategory category) {
            // A matching sequence type counts its whole duration, including gaps and children of
            // other types; the category argument is ignored at this level.
            if (type == fType) return getDuration();
            return fActivities.stream()
                    .map(it -> it.getDurationOfType(type, category))
                    .reduce(ZERO, Duration::plus);
        }

        @Override
        public Stream<AtomicActivity> getActivitiesOfType(ActivityType type) {
            return fActivities.stream()
                    .flatMap(it -> it.getActivitiesOfType(type));
        }

        @Override
		public Activity copyWithUpdatedPrimeDuration (Duration target) {
            // Only lengthens: a target shorter than or equal to the prime duration returns this
            // unchanged. Example: prime 60s, target 90s appends a 30s EmptyActivity.
            if (getPrimeDuration().compareTo(target) < 0) {
				return new ActivitySequence(((SequenceActivityType)fType), fInfo, Stream.concat(fActivities.stream(), Stream.of(new EmptyActivity(target.minus(getPrimeDuration())))).collect(Collectors.toList()));
            } else return this;
		}

        /**
         * List all child activities in tree traversal order
         *
         * @return activities
         */
        @Override
        public Stream<Activity> linearize () {
            // Depth-first, left to right; nested sequences vanish and only leaves and gaps remain.
            return fActivities.stream().flatMap(Activity::linearize);
        }

        @Override
        public Stream<Activity> linearizeWithParallels () {
            return fActivities.stream().flatMap(Activity::linearizeWithParallels);
        }

        /**
         * Use this visitor to avoid instanceof and clumsy casting
         *
         * @param visitor client context
         * @param <T> return type
         * @return value returned by visitor
         */
        @Override
        public <T> T accept (ActivityVisitor <T> visitor) {
            return visitor.visitSequence(this);
        }

        /**
         * Fetch type metadata for this sequence
         *
         * @return type metadata
         */
        @Override
        public ActivityType getType() {
            return fType;
        }

        /**
         * Fetch a description of this activity
         *
         * @return description
         */
        @Override
        public Description getDescription() {
            // A fresh default Description each call; sequences carry no custom label.
            return new Description();
        }

        /**
         * Metadata yielding additional exposure documentation
         *
         * @return instrument metadata
         */
        @Override
        public ActivityInfo getInfo() {
            return fInfo;
        }

        /**
         * List the direct child activities of this sequence
         *
         * @return activities
         */
        public List<Activity> getSequence() {
            return fActivities;
        }

        @Override
        public String toString() {
            // Prints the flattened leaves, not the nesting.
            return String.format("%s", linearize().collect(Collectors.toList()));
        }

        @Override
        public Duration getDuration() {
            return fActivities.stream()
                    .map(Activity::getDuration)
                    .reduce(ZERO, Duration::plus);
        }

        @Override
        public Duration getPrimeDuration() {
            // Sums the prime durations of children, which for padded leaves can differ from
            // getDuration.
            return fActivities.stream()
                    .map(Activity::getPrimeDuration)
                    .reduce(ZERO, Duration::plus);
        }
    }

    /**
     * A gap of fixed length with no type, info or parallels; it contributes zero to every typed
     * total.
     */
    class EmptyActivity implements Activity {

        @Override
        public Activity copyWithUpdatedPrimeDuration (Duration target) {
            // Gaps are never stretched; their length stays as constructed.
            return this;
        }

        private final Duration fDuration;

        EmptyActivity(Duration duration) {
            fDuration = duration;
        }

        @Override
        public Duration getDuration() {
            return fDuration;
        }

        @Override
        public Optional<List<Activity>> getParallelActivities() {
            return Optional.empty();
        }

        @Override
        public Duration getDurationOfType(ActivityType type, ActivityCategory category) {
            return ZERO;
        }

        @Override
        public Stream<AtomicActivity> getActivitiesOfType(ActivityType type) {
            return Stream.empty();
        }

        /**
         * List all child activities in tree traversal order
         *
         * @return activities
         */
        @Override
        public Stream<Activity> linearize () {
            return Stream.of (this);
        }

        /**
         * Pass this activity to the visitor supplied by the client
         *
         * @param visitor pattern matcher
         * @param <T>     return type
         * @return result of client code
         */
        @Override
        public <T> T accept(ActivityVisitor<T> visitor) {
            return visitor.visitEmpty(this);
        }

        /**
         * Fetch type metadata for this activity
         *
         * @return always null, an empty activity has no type
         */
        @Override
        public ActivityType getType() {
            return null;
        }

        /**
         * Fetch a description of this activity, with empty tooltip and label
         *
         * @return description
         */
        @Override
        public Description getDescription() {
            return new Description() {
                @Override
                String getToolTip(Activity activity) { return ""; }
                @Override
                String getLabel(Activity activity) { return ""; }
            };
        }

        /**
         * @return empty info
         */
        @Override
        public ActivityInfo getInfo() {
            return EMPTY;
        }
    }

    /**
     * A leaf activity. fDuration is its own length, fPrimeDuration the length of the prime slot it
     * occupies, which grows when parallels run longer.
     */
    class AtomicActivity implements Activity {

		private final Duration fDuration;
        private final Duration fPrimeDuration;
        final ActivityType fType;
        private final List<Activity> fParallelActivities; // Only set in AtomicActivities that have parallels.
		private final ActivityInfo fInfo;
		/**
		 * Category from activityCategoryFrom; null is allowed and only matches a null category
		 * filter in getDurationOfType.
		 */
		final ActivityCategory fTaOrScience;

		/**
		 * AtomicActivity is a leaf
		 *
		 * @param type  Type of Activity
		 * @param taOrScience category of the activity
		 * @param duration  Duration of this activity
         */
        AtomicActivity (AtomicActivityType type, ActivityCategory taOrScience, Duration duration) {
            this(type, duration, EMPTY, taOrScience);
		}

        AtomicActivity (AtomicActivityType type, Duration duration, ActivityInfo info, ActivityCategory taOrScience) {
            this.fType = checkNotNull(type);
			this.fDuration = checkNotNull(duration);
            // Starts equal to the duration; only the copy constructors set a different prime
            // duration.
            this.fPrimeDuration = checkNotNull(duration);
            this.fInfo = info;
            this.fTaOrScience = taOrScience;
            // Null marks "no parallels"; getParallelActivities then reports one gap of the prime
            // duration instead.
            fParallelActivities = null;
		}

        AtomicActivity (AtomicActivity clone, List<Activity> parallels) {
            this.fType = clone.fType;
            this.fInfo = clone.fInfo;
            this.fTaOrScience = clone.fTaOrScience;
            this.fParallelActivities = parallels;
            this.fDuration = (clone).fDuration;
            this.fPrimeDuration = (clone).fPrimeDuration;
        }

        /**
         * Copy with a new prime duration but the original own duration and parallels; the cast
         * makes any non-atomic argument fail.
         */
        AtomicActivity (Activity atomic, Duration primeDuration) {
            assert atomic instanceof AtomicActivity;
            this.fType = atomic.getType();
            this.fInfo = ((AtomicActivity) atomic).fInfo;
            this.fParallelActivities = atomic.getParallelActivities().orElse(null);
            this.fPrimeDuration = primeDuration;
            this.fTaOrScience = ((AtomicActivity)atomic).fTaOrScience;
            this.fDuration = atomic.getDuration();
        }

        /**
         * Like the previous copy but also replaces the own duration, used when parallel overheads
         * stretch this leaf.
         */
        AtomicActivity (Activity atomic, Duration duration, Duration primeDuration) {
            assert atomic instanceof AtomicActivity;
            this.fType = atomic.getType();
            this.fInfo = ((AtomicActivity) atomic).fInfo;
            this.fParallelActivities = atomic.getParallelActivities().orElse(null);
            this.fPrimeDuration = primeDuration;
            this.fTaOrScience = ((AtomicActivity)atomic).fTaOrScience;
            this.fDuration = duration;
        }

		AtomicActivity copyWithParallels(List<Activity> parallels, Duration target) {
            // Sets this leaf's prime duration to target, then stretches every parallel to the same
            // target so all columns end together.
            return new AtomicActivity(new AtomicActivity(this, target), parallels.stream().map( it -> it.copyWithUpdatedPrimeDuration(target)).collect(Collectors.toList()));
        }

        AtomicActivity withParallels(List<Activity> parallels) {
            // No parallels keeps the leaf unchanged rather than building a copy with an empty
            // list.
            if (parallels.isEmpty()) return this;
            // Target is the longest prime duration among this leaf and its parallels. Example:
            // prime 100s with parallels of 80s and 130s gives 130s, and the 80s parallel gets 50s
            // of padding if it is a sequence.
            return copyWithParallels(parallels, Stream.concat(Stream.of(getPrimeDuration()), parallels.stream().map(Activity::getPrimeDuration)).max(Duration::compareTo).get());
        }

		@Override
		public Activity copyWithUpdatedPrimeDuration (Duration target) {
            // Never pads; only records the new prime slot length, which may be shorter or longer
            // than the own duration.
            return new AtomicActivity(this, target);
        }

        @Override
        public Duration getDuration() {
			return fDuration;
		}

        @Override
        public Duration getPrimeDuration() {
            return fPrimeDuration;
        }

        /**
         * @return unmodifiable list of parallels, or a single empty activity of the prime duration
         */
        @Override
		public Optional<List<Activity>> getParallelActivities() {
            // With no parallels set, reports a single gap spanning the prime duration so callers
            // always see one parallel column.
            return Optional.ofNullable(fParallelActivities)
                    .map(Collections::unmodifiableList)
                    .or(() -> Optional.of(ImmutableList.of(new EmptyActivity(fPrimeDuration))));
        }

		/**
		 * Return the total duration of the activities of a
		 * particular type contained in this one.
		 *
		 * @param type  Type of activity to check
		 * @return Sum of sub durations of the type
		 */
		public Duration getDurationOfType(ActivityType type, ActivityCategory category) {
			// Reads as (type mismatch and type given) or (category given and mismatch); both
			// filters null returns the full duration.
			if (fType != type && type != null || (category != null && fTaOrScience != category)) return ZERO;
            return fDuration;
		}

        /**
         * Return the atomic activities of a
         * particular type contained in this one.
         *
         * @param type  Type of activity to check
         * @return this activity if it has the type, otherwise nothing
         */
        public Stream<AtomicActivity> getActivitiesOfType(ActivityType type) {
            // Reference comparison on the type; a null type matches nothing here, unlike
            // getDurationOfType.
            return fType == type ? Stream.of(this) : Stream.empty();
        }

        @Override
		public Stream<Activity> linearize () {
            return Stream.of(this);
		}

		@Override
		public Stream<Activity> linearizeWithParallels () {
            // An overhead leaf whose parallels run longer and contain science is replaced by one
            // leaf lasting as long as the longest parallel, so the timeline shows the stretched
            // overhead.
            if (fParallelActivities != null
                    && fType == EXPOSURE_OVERHEAD
                    && fParallelActivities.stream().anyMatch(it -> it.getDuration().compareTo(fDuration) > 0)
                    && fParallelActivities.stream().flatMap(Activity::linearize).anyMatch(it -> it.getType() == SCIENCE)) {
                // Takes the longest parallel's own duration and uses it for both own and prime
                // duration of the replacement.
                Duration longestOh = fParallelActivities.stream().max(Comparator.comparing(Activity::getDuration)).map(Activity::getDuration).orElse(ZERO);
                return Stream.of(new AtomicActivity(this, longestOh, longestOh));
            } else if (fDuration.equals(fPrimeDuration)) return linearize();
            else return fParallelActivities.stream().max(Comparator.comparing(Activity::getDuration)).map(Activity::linearize).get();
		}

		@Override
		public <T> T accept(ActivityVisitor<T> visitor) {
			return visitor.visitAtomic(this);
		}

		@Override
		public ActivityType getType() {
			return fType;
		}

		@Override
        public Description getDescription() {
            return new Description();
		}

		@Override
		public ActivityInfo getInfo() {
			return fInfo;
		}

		@Override
        public String toString() {
            return String.format("<%s, %s, %s>", fTaOrScience, fType, fDuration.getSeconds());
		}

        public ActivityCategory getCategory() {
            return fTaOrScience;
        }

        public Tuple2<AtomicActivity, AtomicActivity> split(Duration firstDuration) {
            // Strict less-than, so the second part is always at least one second; the check only
            // runs with assertions enabled.
            assert firstDuration.getSeconds() < this.getDuration().getSeconds();
            return Tuple2.of(new AtomicActivity((AtomicActivityType) getType(), firstDuration, getInfo(), fTaOrScience),
                    new AtomicActivity((AtomicActivityType) getType(), this.getDuration().minus(firstDuration), getInfo(), fTaOrScience));
        }
    }

	/**
	 * Leaf reserving time for pure parallels; its duration is the longest slot, and its parallels
	 * are always the given sequence rather than a gap.
	 */
	public static class ParallelSlot extends AtomicActivity {

        private final ActivitySequence fPureParallels;

        private final Duration fShortestSlot;

        private final Duration fLongestSlot;

        public ParallelSlot(ActivityInfo info, ActivitySequence parallelSeq, int shortestSlot, int longestSlot) {
            // Always SCIENCE with the longest slot as length, so slot totals count toward science
            // time.
            super(PARALLEL_SLOT, Duration.ofSeconds(longestSlot), info, ActivityCategory.SCIENCE);
            fPureParallels = parallelSeq;
            fShortestSlot = Duration.ofSeconds(shortestSlot);
            fLongestSlot = Duration.ofSeconds(longestSlot);
        }

        @Override
        public Optional<List<Activity>> getParallelActivities() {
            return Optional.of(List.of(fPureParallels));
        }

        ActivitySequence getPureParallels() { return fPureParallels; }

        public Duration getShortestSlot() { return fShortestSlot; }

        public Duration getLongestSlot() { return fLongestSlot; }
    }

    interface ActivityVisitor <T> {

        T visitSequence(ActivitySequence sequence);

        T visitAtomic(AtomicActivity atomic);

        T visitEmpty(EmptyActivity empty);

        /**
         * Type-based dispatch: AtomicActivity is tested first, so ParallelSlot goes to
         * visitAtomic; any other Activity implementation is rejected.
         */
        default T dispatch(Activity activity) {
            if (activity instanceof AtomicActivity) return visitAtomic((AtomicActivity) activity);
            else if (activity instanceof ActivitySequence) return visitSequence((ActivitySequence) activity);
            else if (activity instanceof EmptyActivity) return visitEmpty((EmptyActivity) activity);
            else throw new IllegalArgumentException("fix me!");
        }
    }
}
