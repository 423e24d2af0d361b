/*
 * Holds the MSA planner document element and the plain data types a planning run works with:
 * rules, groups, requests, configurations, exposures and sources. Static helpers project a
 * candidate set onto the MSA frame for a pointing and orient. They then label each open shutter as
 * background, target or contaminated by how many projected sources fall inside it.
 * PlanRule.shouldTerminate judges a plan's progress by asking each TerminationRule or, with none
 * set, by checking every group's primary TargetSetRules. TargetSetRule keeps per-rule state
 * (requests, completed sources, target set) that setRequests, addCompletted and updateTargetSet
 * must bring up to date before isSatisfied gives a current answer.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaDetectorDistortionConverter;
import edu.belsavel.jwst.apt.model.msa.MsaExposureInformation;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaMapMetaDataConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaMask;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaPlanner extends AbstractTinaDocumentElement {

	static public ImageIcon ICON = null;
    /**
     * Defaults to false and is keyed by INCLUDE_BROKEN_SHUTTERS; getIncludeBrokenShutters reads
     * it.
     */
    private final CosiBooleanField fIncludeBrokenShutters = new CosiBooleanField(this, INCLUDE_BROKEN_SHUTTERS, false);


	public MsaPlanner() {
	    setEmbedded(true);
	}

    static {
        // Runs once at class load; any exception is swallowed, leaving ICON null, so getIcon can
        // return null.
        try {
            ICON = new ImageIcon(MsaPlanner.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception e) {
        }
    }

	@Override
	public String getTypeName() {
		return "Planner";
	}

	/**
	 * This method is not necessary for JWST.
	 */
    @Override
	public Element getDomElement() {
		throw new UnsupportedOperationException("Jwst doesn't use this method.");
	}

	@Override
    public String toString() {
		return getTypeName();
	}

    public Icon getIcon() {
        return ICON;
    }

	@Override
	public MsaObservationFolder getParent() {
		// The cast assumes the parent is an MsaObservationFolder; any other parent type throws
		// ClassCastException here.
		return (MsaObservationFolder) super.getParent();
	}


	/**
	 * Projects each candidate's sky coordinates into the MSA frame for the given pointing and
	 * orient, keyed by the projected point. Any null argument yields an empty immutable map rather
	 * than an exception. Because put replaces, two sources whose projected points are equal keys
	 * leave only the later one in iteration order.
	 */
	public static Map<MsaFramePoint, PlannerSource> candidateSetInMsaFrame(Collection<PlannerSource> cs, Coords pointing, Angle orient) {
	    if ((cs == null) || (pointing == null) || (orient == null)) {
	        return ImmutableMap.<MsaFramePoint, PlannerSource>of();
	    } else {
	    	Map<MsaFramePoint, PlannerSource> csInMsaMap = new HashMap<MsaFramePoint, PlannerSource>();
	    	for (PlannerSource source : cs) {
	    		csInMsaMap.put(MsaPhysicalParameters.getInstance().skyToMsa(source.getCoordinates(), pointing, orient), source);
	    	}
	    	return csInMsaMap;
	    }
	}

	/**
	 * Builds shutter metadata only for locations whose state is OPEN or STUCK_OPEN; other shutters
	 * get no entry. Each open shutter is tagged by how many projected candidates it contains: 0
	 * gives BACKGROUND, 1 gives TARGET, and 2 or more gives CONTAMINATED_TARGET. For example, a
	 * shutter holding sources A and B is recorded as CONTAMINATED_TARGET with both. With a null
	 * candidate set, pointing or orient the map is empty, so every open shutter becomes
	 * BACKGROUND.
	 */
	public static MsaShutterConfigurationMetaData calculateMetaData(MsaShutterConfiguration config, Collection<PlannerSource> candidateSet, Coords pointing, Angle orient) {
		MsaMapMetaDataConfiguration meta = new MsaMapMetaDataConfiguration();

		Map<MsaFramePoint, PlannerSource> map = candidateSetInMsaFrame(candidateSet, pointing, orient);
        for (MsaLocation slit : MsaLocation.getUniverseIterator()) {
        	MsaShutterData.State shutterState = config.getShutter(slit);
        	if(shutterState == MsaShutterData.State.OPEN || shutterState == MsaShutterData.State.STUCK_OPEN ) {
        		Collection<PlannerSource> sources = new Vector<PlannerSource>();
        		// Every projected point is tested against each open shutter, so the work grows
        		// with open shutters times candidates.
        		for(MsaFramePoint point: map.keySet()) {
        			if( slit.contains(point) ) {
        				sources.add(map.get(point));
        			}
        		}
        		if( sources.size() == 0) {
        			meta.setShutterMetaData(slit, new MsaShutterMetaData(sources, MsaShutterMetaData.Reason.BACKGROUND));
        		} else if( sources.size() == 1 ) {
        			meta.setShutterMetaData(slit, new MsaShutterMetaData(sources, MsaShutterMetaData.Reason.TARGET));
        		} else {
        			System.out.println("Contamination in " + slit);
        			meta.setShutterMetaData(slit, new MsaShutterMetaData(sources, MsaShutterMetaData.Reason.CONTAMINATED_TARGET));
        		}
        	}
        }
        return meta;
	}

	public static final String INCLUDE_BROKEN_SHUTTERS = "Include Broken Shutters";
	public boolean getIncludeBrokenShutters() {
		return fIncludeBrokenShutters.get();
	}

	/**
	 * Plain record of a score, counts and durations, filled in directly through public fields.
	 */
	public static class Stat extends NamedMsaObject {
		public Double score;
		public Integer numberOfConfigurations;
		public Integer numberOfTargets;
		public double duration;
		public double totalDuration;
	}

	public static enum StrategyType {
		RANDOM, FIELD_ASSESSMENT, SINGLE_POINT
	};

	/**
	 * Tracks wall-clock time since the plan started and since the current iteration started, plus
	 * an iteration count. resetIteration both restarts the iteration clock and adds one to the
	 * count, so calling it more than once per iteration inflates the count that TerminationRule
	 * checks.
	 */
	public static class TimingInfo {
		private long planStart;
		private long iterationStart;
		private long numIterations;

		public TimingInfo() {
			planStart = System.currentTimeMillis();
			iterationStart = planStart;
			numIterations = 0;
		}

		public void resetIteration() {
			iterationStart = System.currentTimeMillis();
			numIterations++;
		}

		public Double getSecondsLapsedForThisSolution() {
			// Milliseconds divided by 1000. give fractional seconds; for example, 2500 ms gives
			// 2.5.
			return (System.currentTimeMillis() - iterationStart) / 1000.;
		}

		public Double getSecondsLapsedForThisPlan() {
			return (System.currentTimeMillis() - planStart) / 1000.;
		}

		public long getNumberOfIterations() {
			return numIterations;
		}

		@Override
		public String toString() {
			return "Iterations: " + numIterations + "; time on iteration: " + getSecondsLapsedForThisSolution() + "; total time: " + getSecondsLapsedForThisPlan();
		}
	}

	public static class PlanRule extends NamedMsaObject {
		public String description;
		public StrategyType strategy;
		public Set<TerminationRule> terminationRules;
		public Set<PlanGroup> groups;
		public Set<OrientRange> orientRanges;
		public Boolean performCancellationExposure;
		/**
		 * When set, shouldTerminate returns true at once, before any rule or group is consulted.
		 */
		private boolean terminateNow = false;
		private String configurationScript;

		public void setTerminateNow() {
			terminateNow = true;
		}

		public void setTerminateNow(boolean b) {
			terminateNow = b;
		}

		/**
		 * Only a null terminationRules switches to the group check, where an empty groups set ends
		 * the plan at once. A non-null but empty terminationRules set always returns false here,
		 * so such a plan ends only through terminateNow.
		 */
		public boolean shouldTerminate(Set<Configuration> configs, TimingInfo timingInfo) {
			if (terminateNow) {
				return true;
			}
			if (terminationRules == null) {
				// Go through groups and if all groups succeeded terminate
				for (PlanGroup group : groups) {
					if (!group.isSatisfied()) {
						return false;
					}
				}
				return true;
			}
			// Any single rule asking to terminate is enough.
			for (TerminationRule rule : terminationRules) {
				if (rule.shouldTerminate(configs, timingInfo)) {
					return true;
				}
			}
			return false;
		}

		public String getConfigurationScript() {
			return configurationScript;
		}

		public void setConfigurationScript(String script) {
			configurationScript = script;
		}
	}

	public static class Plan extends NamedMsaObject {
		public String description;
		public PlanRule planRule;
		public Set<Configuration> configs;
		public Set<Stat> stats;

		public Plan() {
			description = null;
			planRule = null;
			// Insertion-ordered sets keep configurations and stats in the order they were added.
			configs = new LinkedHashSet<Configuration>();
			stats = new LinkedHashSet<Stat>();
		}

		/**
		 * Unions the target sets of all configurations in insertion order. A source shared by
		 * several configurations appears once, and configurations with a null target set are
		 * skipped.
		 */
		public Set<PlannerSource> getTargetSet() {
			Set<PlannerSource> targetSet = new LinkedHashSet<PlannerSource>();
			if (configs == null || configs.isEmpty()) {
				return targetSet;
			}
			for (Configuration config : configs) {
				Collection<PlannerSource> tSet = config.getTargetSet();
				if( tSet == null) {
					continue;
				}

				targetSet.addAll(tSet);
			}
			return targetSet;
		}
	}

	/**
	 * Pairs a shutter configuration with the exposures taken with it. getShutterConfig serves the
	 * public config field to MsaShutterConfigurationProvider callers.
	 */
	public static class Configuration extends NamedMsaObject implements MsaShutterConfigurationProvider{
		public Set<Exposure> exposures;
		public MsaShutterConfiguration config;
		private MsaMask mask;

		/**
		 * Same union as Plan.getTargetSet one level down: a source seen in several exposures
		 * appears once, and null exposure target sets are skipped.
		 */
		public Collection<PlannerSource> getTargetSet() {
			Collection<PlannerSource> targetSet = new LinkedHashSet<PlannerSource>();
			if (exposures == null || exposures.isEmpty()) {
				return targetSet;
			}
			for (Exposure expos : exposures) {
				Collection<PlannerSource> tSet = expos.getTargetSet();
				if( tSet == null) {
					continue;
				}

				targetSet.addAll(tSet);
			}
			return targetSet;
		}

		@Override
		public MsaShutterConfiguration getShutterConfig() {
			return config;
		}

		public MsaMask getMask() {
			return mask;
		}

		public void setMask(MsaMask mask) {
			this.mask = mask;
		}
	}

	/**
	 * Implements MsaExposureInformation from the public pointing, orient and metaData fields.
	 * targetSet stays null until setTargetSet is called, and Configuration.getTargetSet skips it
	 * while null.
	 */
	public static class Exposure extends NamedMsaObject implements MsaExposureInformation {
		public Setup setup;
		public Coords pointing;
		public Angle orient;
		public MsaShutterConfigurationMetaData metaData;
		public PlannerCandidateSet candidates;
		private Set<PlannerSource> targetSet;

		public Exposure() {
		}

		public Exposure(Setup s, Coords pt, Angle angle) {
			setup = s;
			pointing = pt;
			orient = angle;
		}

		public void setTargetSet(Set<PlannerSource> targetSet) {
			this.targetSet = targetSet;
		}

		public Collection<PlannerSource> getTargetSet() {
			return targetSet;
		}

		@Override
		public Coords getPosition() {
			return pointing;
		}

		@Override
		public Angle getRoll() {
			return orient;
		}

		/**
		 * Returns null when either the setup or its grating filter is unset, so callers must
		 * handle a null throughput.
		 */
		@Override
		public Double getThroughput(MsaFramePoint point) {
			if (setup != null && setup.gratingFilter != null) {
				return setup.gratingFilter.getThroughput(point);
			} else {
				return null;
			}
		}

		@Override
		public MsaShutterConfigurationMetaData getMetaData() {
			return metaData;
		}
	}

	public static class Setup extends NamedMsaObject implements MsaDetectorDistortionConverter {
		public NirSpecInstrument.NirSpecGratingFilter gratingFilter;
		public NirSpecInstrument.NirSpecReadoutPattern pattern;
		public Integer ngroup;
		public Integer nint;

		public Setup() {
		}

		public Setup(NirSpecInstrument.NirSpecGratingFilter gf) {
			gratingFilter = gf;
		}

		@Override
		public MsaFramePoint msaToDetector(MsaFramePoint point, double wl) {
			// Fixed linear mapping of MSA position and wavelength to detector position
			final double[] detFromX = {1.2028301886792452, -0.19607843137254902, 37.5};
			final double[] detFromY = {0.0, 1.0, 0.0};

			double x = point.getX() * detFromX[0] + point.getY() * detFromX[1] + wl * detFromX[2] - 150;
			double y = point.getX() * detFromY[0] + point.getY() * detFromY[1] + wl * detFromY[2];
			return new MsaFramePoint(x, y);
		}

		/**
		 * The wavelength limits are constants and do not depend on the grating filter.
		 */
		@Override
		public double getMaxWavelength() {
			return 5;
		}

		@Override
		public double getMinWavelength() {
			return 0.6;
		}
	}

	public static class ContaminationRule extends NamedMsaObject {
		public Double brighterThanSpoilerInShutter;
		public Double spoilersInRowsBrighter;
		public Integer spoilersInRowsDistance;
		public Double spoilersInARowBrighter;
		public Integer spoilersInARowDistance;
		public PlannerCandidateSet spoilers;
	}

	public static class TerminationRule extends NamedMsaObject {
		public Set<TargetSetRule> targetSetRules;
		public Integer maxNumberOfConfigurations;
		public Integer maxNumberOfIterations;
		public Double maxSecondsToFindSolution;
		public Double maxSecondsToFindOverallSolution;

		/**
		 * Limits are checked in this order: configurations, iterations, overall time, then
		 * per-solution time. Any non-null limit that is reached ends the plan. Configurations
		 * trigger at size >= max, but iterations only when the count exceeds max; with max 3,
		 * termination comes once the count reaches 4. If no limit is hit, the plan ends only when
		 * every target-set rule is satisfied, and a null or empty rule set never ends it this way.
		 */
		public boolean shouldTerminate(Set<Configuration> configs, TimingInfo info) {
			if (maxNumberOfConfigurations != null && configs.size() >= maxNumberOfConfigurations) {
				return true;
			} else if (maxNumberOfIterations != null && info.getNumberOfIterations() > maxNumberOfIterations) {
				return true;
			} else if (maxSecondsToFindOverallSolution != null && info.getSecondsLapsedForThisPlan() > maxSecondsToFindOverallSolution) {
				return true;
			} else if (maxSecondsToFindSolution != null && info.getSecondsLapsedForThisSolution() > maxSecondsToFindSolution) {
				return true;
			} else if (targetSetRules == null || targetSetRules.isEmpty()) {
				return false;
			}
			for (TargetSetRule rule : targetSetRules) {
				if (!rule.isSatisfied()) {
					return false;
				}
			}
			return true;
		}
	}

	public static class PlannerSource extends NamedMsaObject implements Source {
		public Double brightness;
		public Coords coords;

		public PlannerSource() {
		}

		public PlannerSource(Coords coords, Double brightness, String name) {
			this.name = name;
			this.coords = coords;
			this.brightness = brightness;
		}

		@Override
		public Coords getCoordinates() {
			return coords;
		}

		/**
		 * Unnamed sources that have coordinates print as RA/DEC; all others use the class-and-name
		 * form.
		 */
		@Override
		public String toString() {
			if( name == null && coords != null ) {
				return "RA: " + coords.raToString() + " DEC: " + coords.decToString();
			}
			return super.toString();
		}
	}

	public static class PlannerCandidateSet extends NamedMsaObject {
		public Set<PlannerSource> candidates;

		public PlannerCandidateSet() {
		}

		public PlannerCandidateSet(Set<PlannerSource> cs) {
			setCandidates(cs);
		}

		public void setCandidates(Set<PlannerSource> cs) {
			candidates = cs;
		}

		public Set<PlannerSource> getCandidates() {
			return candidates;
		}
	}

	public static class SourcePreferenceRule extends NamedMsaObject {
		public AmountType type;
		public Double count;
		public Boolean observed;
		public PlannerCandidateSet candidateSet;
		public TargetSetRule targetSet;

		public static enum AmountType {
			EVERY, NUMBER, PERCENTAGE
		};

		/**
		 * EVERY compares only sizes, not membership. NUMBER needs at least count completed
		 * sources. PERCENTAGE compares the completed share of candidates as a percentage: 3 of 12
		 * gives 25.0, which satisfies count 25 but not 30.
		 */
		public boolean isSatisfied(Set<PlannerSource> completed) {
			Set<PlannerSource> candidates = candidateSet.getCandidates();
			switch (type) {
			case EVERY:
				return completed.size() == candidates.size();
			case NUMBER:
				return completed.size() >= count;
			case PERCENTAGE:
				return (completed.size() * 1. / candidates.size() * 100.) >= count;
			}
			assert (false);
			return false;
		}

	}

	public static class BackgroundDefinition extends NamedMsaObject {
		public Integer backgroundShutters;
		public Double minDistanceFromSource;
		public Double maxDistanceFromSource;
		public Integer repeat;
		public Boolean mitigateBadPixels;
		public Set<ContaminationRule> contaminationRules;
	}

	public static class ObservationRule extends NamedMsaObject {
		public Set<ContaminationRule> contaminationRules;
		public Boolean extendedSourceAreaSampling = false;
		public Integer maxSecondsInTheSameRow;
		public Integer maxNumberOfExposures;
		public Double sweetSpotTolerance;
		public Double maxDistanceForTargetAcqusitions;
		public List<MsaLocation.MsaShutterOffset> slitlet;
		public List<MsaLocation.MsaShutterOffset> slitletPattern;
	}

	public static class SpatialPreferenceRule extends NamedMsaObject {
		public String distributionType;
		public String amountType;
		public Set<PlannerCandidateSet> candidateSets;
		public Integer targetAcquisitionLimit;
	}

	public static class TargetSetRule extends NamedMsaObject {
		public ObservationRule observationRule;
		public Set<SourcePreferenceRule> sourcePreferences;
		public Set<SpatialPreferenceRule> spatialPreferences;
		public Set<TargetSetRule> targetSetRules;
		public Set<Setup> setups;
		public Set<PlannerCandidateSet> candidateSets;

		// Internal state information.
		public Boolean background;
		/**
		 * Null until setRequests is called; isSatisfied treats null as unsatisfied.
		 */
		private List<Request> fRequests;
		/**
		 * Completed sources per candidate set, each set created on the first addCompletted for
		 * that candidate set.
		 */
		private Map<PlannerCandidateSet, Set<PlannerSource>> fCompletted = new HashMap<PlannerCandidateSet, Set<PlannerSource>>();
		/**
		 * The same instance is cleared and refilled by updateTargetSet, so references from
		 * getTargetSet see each rebuild.
		 */
		private Set<PlannerSource> fTargetSet = new LinkedHashSet<PlannerSource>();

		public List<Request> getRequests() {
			return fRequests;
		}

		public void setRequests(List<Request> requests) {
			fRequests = requests;
		}

		public void addCompletted(PlannerCandidateSet cs, PlannerSource source) {
			if (fCompletted.containsKey(cs)) {
				Set<PlannerSource> completted = fCompletted.get(cs);
				completted.add(source);
			} else {
				Set<PlannerSource> completted = new LinkedHashSet<PlannerSource>();
				completted.add(source);
				fCompletted.put(cs, completted);
			}
		}

		public Set<PlannerSource> getCompletted(PlannerCandidateSet cs) {
			return fCompletted.get(cs);
		}

		/**
		 * Rebuilds the target set from the sources of requests with at least one observed
		 * location. It reads fRequests without a null check, so setRequests must come first.
		 */
		public void updateTargetSet() {
			fTargetSet.clear();
			for (Request request : fRequests) {
				if (request.observedLocations.isEmpty()) {
					continue;
				}
				fTargetSet.add(request.source);
			}
		}

		public Set<PlannerSource> getTargetSet() {
			return fTargetSet;
		}

		/**
		 * With no source preferences, the rule is satisfied only when the request list is empty.
		 * Otherwise every preference must hold on its candidate set's completed sources, narrowed
		 * to the referenced TargetSetRule's current target set when one is given.
		 */
		public boolean isSatisfied() {
			List<Request> requests = getRequests();
			if (requests == null) {
				return false;
			}
			if (sourcePreferences == null) {
				return getRequests().isEmpty();
			} else {
				for (SourcePreferenceRule rule : sourcePreferences) {
					// A candidate set with nothing completed yet counts as an empty completion set.
					Set<PlannerSource> completed = getCompletted(rule.candidateSet);
					if (!rule.isSatisfied(getCompletedRequestsForSources(completed != null ? completed : new LinkedHashSet<PlannerSource>(), rule.targetSet))) {
						return false;
					}
				}
				return true;
			}
		}

		/**
		 * Returns the input itself when no target-set rule applies. Otherwise it returns a copy
		 * intersected with that rule's target set, leaving the completed map untouched. For
		 * example, completed {A,B,C} and target set {B,C,D} give {B,C}.
		 */
		private Set<PlannerSource> getCompletedRequestsForSources(Set<PlannerSource> completed, TargetSetRule targetSet) {
			if (targetSet == null) {
				return completed;
			}
			Set<PlannerSource> alteredCompleted = new LinkedHashSet<PlannerSource>(completed);
			alteredCompleted.retainAll(targetSet.getTargetSet());
			return alteredCompleted;
		}
	}

	/**
	 * Ties one source to the candidate set and rule that asked for it. ruleOrder is fixed at
	 * construction, and observedLocations collects where the source was observed.
	 */
	public static class Request {
		public Request(PlannerSource s, PlannerCandidateSet cs, TargetSetRule r, int ruleOrder) {
			source = s;
			candidateSet = cs;
			rule = r;
			this.ruleOrder = ruleOrder;
		}

		public final PlannerSource source;
		public final TargetSetRule rule;
		public final PlannerCandidateSet candidateSet;
		public final int ruleOrder;
		public final List<MsaLocation> observedLocations = new Vector<MsaLocation>();

		/**
		 * A request counts as complete once at least one observed location has been recorded.
		 */
		public boolean isComplete() {
			TargetSetRule tsRule = rule;
			if (tsRule != null && tsRule.observationRule != null) {
				return !observedLocations.isEmpty();
			}
			return !observedLocations.isEmpty();
		}
	}

	/**
	 * Defaults to a zero-width range at 0.0; the two-argument constructor rejects null bounds with
	 * NullPointerException.
	 */
	public static class OrientRange extends NamedMsaObject {
		public Double minOrient = 0.0;
		public Double maxOrient = 0.0;

		public OrientRange() {
		}

		public OrientRange(Double min, Double max) {
			minOrient = Preconditions.checkNotNull(min);
			maxOrient = Preconditions.checkNotNull(max);
		}

		/**
		 * Gives the width as max minus min; for example, 30 to 75 gives 45. Null bounds set
		 * through the public fields give 0, and min above max gives a negative value.
		 */
		public Double size() {
			if (maxOrient == null || minOrient == null) {
				return 0.;
			}
			return maxOrient - minOrient;
		}
	}

	public static interface Strategy {
		public PointingAndOrient generatePointing(List<Request> reqs, Set<OrientRange> orientRanges, ProgressReporter progressListener);
		public Double score(Set<Configuration> previousConfigs, Stat stat) ;
		public Collection<Configuration> reapplyConfiguration(PointingAndOrient po, TargetSetRule rule, Collection<Request> requests);
		public void nextIteration();
		public Set<Configuration> completeGroup(PlanGroup planGroup, PlanRule planRule, Strategy strategy, TimingInfo timingInfo, ProgressReporter progressListener);
		public String getNotes();
	}

	public static class PointingAndOrient {
		public Coords pointing;
		public Angle orient;
		/**
		 * Step counters start at 0 for each new pointing and orient.
		 */
		public int raStep = 0;
		public int decStep = 0;
		public int orientStep = 0;

		public PointingAndOrient(Coords pt, Angle angle) {
			pointing = pt;
			orient = angle;
		}
	}

	public static class PlanGroup extends NamedMsaObject {
		public Set<TargetSetRule> primaries;
		public Set<TargetSetRule> fillers;

		/**
		 * Only primaries decide satisfaction and fillers are ignored; an empty primaries set
		 * counts as satisfied.
		 */
		public boolean isSatisfied() {
			for (TargetSetRule rule : primaries) {
				if (!rule.isSatisfied()) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Base class giving every planner object a public name. toString shows the simple class name
	 * and name, so an unnamed Plan prints as "Plan: null".
	 */
	public static abstract class NamedMsaObject {
		public String name;

		@Override
		public String toString() {
			return this.getClass().getSimpleName() + ": " + name;
		}
	}

}
