/*
 * Plans MSA shutter configurations for a group of target requests, leaving the choice of pointing
 * to subclasses through generatePointing. completeGroup turns the primary target-set rules into
 * requests. completeRequests then loops: it gets a pointing, selects the requests observable there
 * in preference order while reserving shutter rows in masks, builds one configuration per
 * slitlet-pattern position with exposures per setup and nod, and removes the requests the first
 * configuration completes. Filler requests are then fitted into the remaining free shutters, and
 * exposure target sets are recomputed from all candidates. Diagnostic text goes into a shared
 * notes buffer only when internal output is on.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import static edu.belsavel.jwst.apt.model.msa.MsaLocation.INVALID_LOCATION;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaArrayConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.MsaShutterOffset;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData.State;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRule;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.jwst.apt.model.msa.planner.Setup;
import edu.belsavel.jwst.apt.model.msa.planner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;
import edu.belsavel.jwst.apt.model.msa.planner.TimingInfo;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Subclasses supply generatePointing; the public flag fields are read at each step where they are
 * used, so changing them between calls changes later planning.
 */
public abstract class AbstractStrategy implements MsaStrategy {
	/**
	 * Buffer for diagnostic text, appended by log, logln and getNotes and returned by getNotes;
	 * nothing here clears it, so notes from every run on the same instance accumulate.
	 */
	protected final StringBuilder fNotes = new StringBuilder();

	/**
	 * When true, completeGroup replaces each exposure's target set with the group's candidates
	 * observed under the final shutter state; when false, exposures keep the drivers set in
	 * createConfig.
	 */
	public boolean fRecalculateTargetSetsBasedOnAllTargets = true;
	/**
	 * Gates all diagnostic output; when false, log and logln return at once and getNotes adds
	 * nothing.
	 */
	public boolean fOutputInternalInformation = false;
	/**
	 * Chooses how sources are accepted for a pointing: true runs
	 * findObservalbeSourcesInAllSlitlets, which checks every pattern position and nod; false runs
	 * findObservableSources, which checks the nominal pointing plus the pattern positions'
	 * shutters in a second mask.
	 */
	public boolean fAccountForSlitletPatternForObservedSources = true; 

	@Override
	public String getNotes() {
		// Each call with internal output on appends the three flag lines again, so calling
		// getNotes twice repeats them.
		if (fOutputInternalInformation) {
			fNotes.append(String.format("strategy.fAccountForSlitletPatternForObservedSources=%b\n",  fAccountForSlitletPatternForObservedSources));
			fNotes.append(String.format("strategy.fRecalculateTargetSetsBasedOnAllTargets=%b\n",  fRecalculateTargetSetsBasedOnAllTargets));
			fNotes.append(String.format("strategy.fOutputInternalInformation=%b\n",  fOutputInternalInformation));
			fNotes.append("\n\n");
		}
		return fNotes.toString();
	}

	@Override
	public Double score(Set<Configuration> configs, Stat stat) {
		// Get the total number of objects from all configurations
		Set<PlannerSource> allTargets = new HashSet<>();
		// Sources are collected in a set, so a target seen in several exposures or configurations
		// counts once.
		for (Configuration config : configs) {
			for (Exposure e: config.exposures) {
				allTargets.addAll(e.getTargetSet());
			}
		}
		stat.numberOfConfigurations = configs.size();
		stat.numberOfTargets = allTargets.size();
		// Distinct targets per configuration, e.g. 12 targets over 3 configurations gives 4.0; an
		// empty set of configurations gives 0.0/0, which is NaN.
		stat.score = 1.0 * allTargets.size() / configs.size();
		return stat.score;
	}		

	/**
	 * Returns the pointing that moves sources by soffset shutters on the MSA. The sky shift is
	 * measured at reference shutter (100,100) by projecting its center and the offset shutter's
	 * center at this pointing and orient, then subtracted from the pointing. Example: if the
	 * offset center lies 0.4 higher in ra and 0.2 lower in dec than the reference, the result is
	 * pointing.ra - 0.4, pointing.dec + 0.2.
	 */
	private MsaCoords getPointingForShutterOffset(MsaShutterOffset soffset, MsaCoords pointing, Angle instOrient) {
		// A zero offset returns the same pointing object, skipping both projections.
		if (soffset.isZero()) {
			return pointing;
		} else {
			final MsaLocation from = MsaLocation.getLocation(100, 100);
			final MsaCoords from_coord = MsaPhysicalParameters.getInstance().msaToSky(pointing, instOrient, from.getShutterCenterInMsaFrame());
			final MsaLocation to = from.offset(soffset);

			// The offset must keep the reference shutter on the array for its center to be
			// projected.
			assert to != INVALID_LOCATION;
			final MsaCoords to_coord = MsaPhysicalParameters.getInstance().msaToSky(pointing, instOrient, to.getShutterCenterInMsaFrame());
			final MsaCoords offset_coord = MsaCoords.arcsecs(to_coord.ra() - from_coord.ra(), to_coord.dec() - from_coord.dec());

			// If we subtract offset_coord from every point then we'll get the spatial shift we need
			return MsaCoords.arcsecs(pointing.ra() - offset_coord.ra(), pointing.dec() - offset_coord.dec());
		}
	}

	/**
	 * Builds one configuration at a fixed pointing: each source is projected to its shutter, all
	 * shutters at its slitlet offsets are opened in a copy of the current MSA state, then
	 * exposures are added per setup and slitlet. sources must be non-empty and share one rule,
	 * since setups and nodding come from the first request only.
	 */
	private Configuration createConfig(PointingAndOrient pointingAndOrient, Collection<MsaShutterOffset> slitlets, Collection<Request> sources) {
		assert !sources.isEmpty();
		final Configuration config = new Configuration();
		config.exposures = new LinkedHashSet<>();
		// Starting from the current MSA state keeps its shutter states, so shutters already
		// STUCK_OPEN there are left untouched below.
		final MsaShutterConfigurationBuilder shutters = new MsaArrayConfiguration(PrdManager.getInstance().getCurrentMsaState());
		final ImmutableList.Builder<ImmutableList<MsaLocation>> shutterIds = ImmutableList.builder();
		final ImmutableSet.Builder<PlannerSource> targets = ImmutableSet.builder();
		logln("Creating configuration for pointing ", pointingAndOrient.pointing);
		for (Request r: sources) {
			log(r.source.getName(), " ");
			// Accounts for slitlet pattern.
			final MsaLocation center = MsaLocation.getShutter(MsaPhysicalParameters.getInstance().skyToMsa(r.source.getCoords(), pointingAndOrient.pointing, pointingAndOrient.orient));
			assert center != null;
			final ImmutableList.Builder<MsaLocation> locations = ImmutableList.builder();
			for (MsaShutterOffset slitlet: slitlets) {
                final MsaLocation location = center.offset(slitlet);
				assert location != INVALID_LOCATION;
				locations.add(location);
				final MsaShutterData.State msaShutterState = shutters.getShutter(location);
				log(location.toStringRelative(), "(", msaShutterState, ") ");
				// Stuck-open shutters stay as found; every other shutter at a slitlet position is
				// set OPEN, including ones another source already opened.
				if (msaShutterState != MsaShutterData.State.STUCK_OPEN) {
					shutters.setShutter(location, State.OPEN);
				}
			}
			logln();
			// Shutter lists are added in source order, so the n-th list of the slitlet information
			// belongs to the n-th source.
			shutterIds.add(locations.build());
			targets.add(r.source);
		}
		final ImmutableSet<PlannerSource> drivers = targets.build();
		config.setSlitletsInformation(shutterIds.build());
		config.setDrivers(drivers);
		// The hook runs before config.config is assigned and before any exposure exists, so an
		// override sees only drivers and slitlet information.
		configGenerated(config);
		config.config = shutters;

		// Generate the exposures
		// There may be more than one setup, generate one exposure per setup

		final Request firstRequest = sources.iterator().next(); // requests are expected to share the same rule
		assert firstRequest.rule.setups != null;
		assert !firstRequest.rule.setups.isEmpty();

		// A missing observation rule or a missing shouldNod means nodding is on.
		final boolean shouldNod = firstRequest.rule.observationRule != null && firstRequest.rule.observationRule.shouldNod != null ? firstRequest.rule.observationRule.shouldNod : true;

		for (Setup setup: firstRequest.rule.setups) {
			for (MsaShutterOffset soffset: slitlets) {
				// Each slitlet offset gets its own exposure pointing, shifted so the sources move
				// by that offset onto the other shutters of their slitlets.
				final MsaCoords ontargetPointing = getPointingForShutterOffset(soffset, pointingAndOrient.pointing, pointingAndOrient.orient);

				logln("Exposure offset(", soffset.getDispersionOffset(), ",", soffset.getSpatialOffset(), ") ", ontargetPointing);
				final Exposure exposure = new Exposure(setup, ontargetPointing, pointingAndOrient.orient);
				exposure.setShutterOffset(soffset);
				exposure.setTargetSet(drivers);
				exposureGenerated(exposure);
				config.exposures.add(exposure);
				
				// Example: 2 setups and 3 slitlets give 6 exposures with nodding, and 2 without
				// it, each of those using the first slitlet offset.
				if (!shouldNod) {
					// Without nodding only the first slitlet position is exposed
					break;		
				}
			}
		}

		return config;
	}

	/**
	 * Produces one configuration per slitlet-pattern position, each built by createConfig at the
	 * pointing shifted by that position and tagged with its offset. Missing or empty slitlet and
	 * pattern lists fall back to a single zero offset, so there is at least one configuration;
	 * e.g. a 3-position pattern with 2 slitlets gives 3 configurations, each with 2 exposures per
	 * setup when nodding.
	 */
	public Collection<Configuration> reapplyConfiguration(PointingAndOrient pointingAndOrient, TargetSetRule rule, Collection<Request> sources) {
		assert !sources.isEmpty();
		final Collection<Configuration> configs = new LinkedHashSet<>();
		// A missing observation rule is replaced by a default-constructed one, so the field checks
		// below need no null test on it.
		final ObservationRule observationRule = rule.observationRule == null ? new ObservationRule() : rule.observationRule;
		final List<MsaShutterOffset> slitlets = observationRule.slitlet != null && !observationRule.slitlet.isEmpty() ? observationRule.slitlet : ImmutableList.of(new MsaShutterOffset(0, 0));
		final List<MsaShutterOffset> exposures = observationRule.slitletPattern != null && !observationRule.slitletPattern.isEmpty() ? observationRule.slitletPattern : ImmutableList.of(new MsaShutterOffset(0, 0));
		// One configuration per position of the slitlet pattern
		for (MsaShutterOffset soffset: exposures) {
			logln("Slit offset(", soffset.getDispersionOffset(), ",", soffset.getSpatialOffset(), ") ");
			final MsaCoords ontargetPointing = getPointingForShutterOffset(soffset, pointingAndOrient.pointing, pointingAndOrient.orient);
			final Configuration config = createConfig(new PointingAndOrient(ontargetPointing, pointingAndOrient.orient), slitlets, sources);
			config.setShutterOffset(soffset);
			configs.add(config);
		}
		return configs;
	}

	@Override
	public void nextIteration() {}

	private Request sourceToRequest(PlannerSource source, PlannerCandidateSet candidateSet, TargetSetRule rule, int index) {
		return new Request(source, candidateSet, rule, index);
	}

	/**
	 * A candidate set with null candidates yields an empty list; every request carries the set,
	 * the rule and the rule's index.
	 */
	private List<Request> candidateSetToReqests(PlannerCandidateSet set, TargetSetRule rule, int index) {
		final List<Request> requests = new Vector<>();
		if (set.getCandidates() == null) {
			return requests;
		}
		for (PlannerSource candidate: set.getCandidates()) {
			requests.add(sourceToRequest(candidate, set, rule, index));
		}
		return requests;
	}

	/**
	 * Requests from all candidate sets of the rule are concatenated in set order; a source in two
	 * sets gives two requests.
	 */
	private List<Request> targetSetRuleToReqests(TargetSetRule rule, int index) {
		final List<Request> requests = new Vector<>();
		for (PlannerCandidateSet set: rule.candidateSets) {
			requests.addAll(candidateSetToReqests(set, rule, index));
		}
		return requests;
	}

	/**
	 * Keeps, in input order, the sources that getNormalizedLocation places somewhere (non-null)
	 * for this pointing and orient.
	 */
	private Set<PlannerSource> filterSourcesForPointing(Collection<? extends PlannerSource> sources, MsaCoords pointing, Angle instOrient) {
		final Set<PlannerSource> result = new LinkedHashSet<>();
		for (PlannerSource s: sources) {
			if (MsaLocation.getNormalizedLocation(pointing, instOrient, s.getCoords()) != null) {
				result.add(s);
			}
		}
		return result;
	}

	/**
	 * Checks one contamination rule for a request. A source that falls in no shutter counts as
	 * contaminated. Each spoiler in a shutter is compared with the target shutter (the source's
	 * shutter moved by slitletOffset when given) under up to three tests, and the first match
	 * returns true. Every test uses target flux minus spoiler flux: with threshold 2 and target
	 * flux 10, a spoiler of 9 (difference 1) contaminates, one of 7 (difference 3) does not.
	 */
	private boolean isContaminated(ContaminationRule contaminationRule, Request request, Set<PlannerSource> contaminationTargets, PointingAndOrient pointingAndOrient, MsaShutterOffset slitletOffset) {

		final MsaLocation rl = MsaLocation.getShutterLocation(pointingAndOrient.pointing, pointingAndOrient.orient, request.source.getCoords());

		if (rl == null) {
			// Source does not fall into a shutter
			return true;
		}		

		// Account for slitlet pattern
		final MsaLocation targetLocation = slitletOffset == null ? rl : rl.offset(slitletOffset);

		for (PlannerSource source: contaminationTargets) {
			// The request's own source is skipped by identity, so it never counts as its own
			// spoiler.
			if (request.source == source) {
				continue;
			}
			final MsaLocation sl = MsaLocation.getShutterLocation(pointingAndOrient.pointing, pointingAndOrient.orient, source.getCoords());
			if (sl == null) {
				// Spoiler does not fall into a shutter
				continue;
			}
			// Same-shutter test: the spoiler sits in exactly the target shutter.
			if (contaminationRule.brighterThanSpoilerInShutter != null && sl == targetLocation && request.source.getFlux() - source.getFlux() <= contaminationRule.brighterThanSpoilerInShutter) {
				log(source.getName(), " brighterThanSpoilerInShutter");
				return true;
			}
			// Same-column test: with a distance set, the spoiler must also be within that many
			// rows, e.g. distance 1 allows the target row plus or minus 1; without one, any row in
			// the column counts.
			if ( contaminationRule.spoilersInARowBrighter != null && sl.getColumn() == targetLocation.getColumn()) {
				if (contaminationRule.spoilersInARowDistance != null) {
					if (Math.abs(sl.getRow() - targetLocation.getRow()) <= contaminationRule.spoilersInARowDistance && request.source.getFlux() - source.getFlux() <= contaminationRule.spoilersInARowBrighter) {
						log(source.getName(), " spoilersInARowDistance");
						return true;
					}
				} else {
					if (request.source.getFlux() - source.getFlux() <= contaminationRule.spoilersInARowBrighter) {
						log(source.getName(), " spoilersInARowBrighter");
						return true;
					}
				}
			}
			// Nearby-column test: needs both a brightness and a distance threshold; the spoiler's
			// column must be within the distance of the target column, whatever its row.
			if (contaminationRule.spoilersInRowsBrighter!= null && contaminationRule.spoilersInRowsDistance != null && Math.abs(sl.getColumn() - targetLocation.getColumn()) <= contaminationRule.spoilersInRowsDistance && request.source.getFlux() - source.getFlux() <= contaminationRule.spoilersInRowsBrighter) {
				log(source.getName(), " spoilersInRowsBrighter");
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if any contamination rule of the request's observation rule flags it; a request
	 * without a rule, observation rule or contamination rules is never contaminated, and rules
	 * without spoilers are skipped.
	 */
	private boolean isContaminated(Request request, PointingAndOrient pointingAndOrient, Map<ContaminationRule, Set<PlannerSource>> filteredTargetsByContamination, MsaShutterOffset slitletOffset) {
		if (request.rule == null || request.rule.observationRule == null || request.rule.observationRule.contaminationRules == null) {
			return false;
		}
		for (ContaminationRule contaminationRule: request.rule.observationRule.contaminationRules) {
			if (contaminationRule.spoilers == null) {
				continue;
			}
			// Spoilers are filtered to the field of view once per rule and cached in the caller's
			// map; the key is the rule alone, so later calls at another pointing reuse the set
			// filtered at the first one.
			if (!filteredTargetsByContamination.containsKey(contaminationRule)) {
				filteredTargetsByContamination.put(contaminationRule, new LinkedHashSet<PlannerSource>(filterSourcesForPointing(contaminationRule.spoilers.getCandidates(), pointingAndOrient.pointing, pointingAndOrient.orient)));
			}
			if (isContaminated(contaminationRule, request, filteredTargetsByContamination.get(contaminationRule), pointingAndOrient, slitletOffset)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false as soon as one slitlet offset from target leaves the array or hits a shutter
	 * the mask marks unavailable; an empty offset list returns true.
	 */
	private boolean isSlitletAvailable(MsaLocation target, Collection<MsaShutterOffset> slitlets, MsaMask mask) {
		// check if all slits that we need are available
		for (MsaShutterOffset soffset: slitlets) {
			final MsaLocation location = target.offset(soffset);
			log("soffset(", soffset.getDispersionOffset(), ",", soffset.getSpatialOffset(), ") ");
			if (location == INVALID_LOCATION) {
				log(location, "is off msa.");
				return false;
			} else {
				log(location.toStringRelative(), " ");
			}
			if (!mask.isAvailable(location)) {
				log(location, "is not available.");
				return false;
			}
		}
		log("; ");
		return true;
	}

	/**
	 * Checks the shutters one source needs across a slitlet pattern. The first pattern position
	 * must be the zero offset; its slitlets are tested in mask, including the off-array check.
	 * Each later position moves every slitlet shutter by that position's offset and tests it in
	 * sliteltMask only.
	 */
	private boolean areAllSlitletsAvailable(MsaLocation ontarget, Collection<MsaShutterOffset> slitlets, Collection<MsaShutterOffset> exposures, MsaMask mask, MsaMask sliteltMask) {
		final Iterator<MsaShutterOffset> soffsetIterator = exposures.iterator(); 
		assert soffsetIterator.hasNext();
		final MsaShutterOffset firstExposureOffset = soffsetIterator.next();
		assert firstExposureOffset.isZero();
		if (!isSlitletAvailable(ontarget, slitlets, mask)) {
			return false;
		}
		// skip the first pointing
		while (soffsetIterator.hasNext()) {
			final MsaShutterOffset soffset = soffsetIterator.next();
			for (MsaShutterOffset sitltet: slitlets) {
				final MsaLocation location = ontarget.offset(sitltet).offset(soffset);
				if (!sliteltMask.isAvailable(location)) {
					log(location, "is not available.");
					return false;
				}				
			}
		}
		return true;		
	}

	/**
	 * Appends the string forms of the values with no separator.
	 */
	protected void log(Object... objects) {
		if (!fOutputInternalInformation) {
			return;
		}
		for (Object o: objects) {
			fNotes.append(o);
		}
	}

	/**
	 * Same as log, followed by a newline.
	 */
	protected void logln(Object... objects) {
		if (!fOutputInternalInformation) {
			return;
		}
		for (Object o: objects) {
			fNotes.append(o);
		}
		fNotes.append("\n");
	}
	
	/**
	 * Greedy selection at one pointing: visible requests are sorted by MsaPreferenceComparator,
	 * and each in turn is accepted if its shutters are free and it is not contaminated. Accepting
	 * a request marks the rows of its slitlet shutters unavailable in mask, so a later, less
	 * preferred request needing those rows is rejected. mask is changed in place; slitletMask is
	 * only read.
	 */
	protected Collection<Request> findObservableSources(Collection<Request> sources, MsaMask mask, MsaMask slitletMask, PointingAndOrient pointingAndOrient, ProgressReporter pr, String messagePrefix) {
		logln("findObservableSources ", messagePrefix, " centered at ", pointingAndOrient.pointing, ". Start:");
		final List<Request> visiblesSources = MsaSearchEngine.filterRequestsForPointing(sources, pointingAndOrient.pointing, pointingAndOrient.orient);
		final Map<ContaminationRule, Set<PlannerSource>> filteredTargetsByContamination = new LinkedHashMap<>();
		// Sorting before the loop makes preference decide which of two conflicting requests wins.
		Collections.sort(visiblesSources, new MsaPreferenceComparator());
		final Collection<Request> result = new LinkedHashSet<>();

		final ProgressReporter pr2 = pr.newReporter("Selecting visible sources", visiblesSources.size(), 1.0);

		logln(visiblesSources.size(), " source in view.");
		
		for (Request request: visiblesSources) {
			pr2.next();
			// filterRequestsForPointing kept only requests in view, which is why a shutter
			// location is expected here.
			final MsaLocation ontarget = MsaLocation.getShutterLocation(pointingAndOrient.pointing, pointingAndOrient.orient, request.source.getCoords());
			assert ontarget != null;
			final Collection<MsaShutterOffset> slitlets = request.rule != null && request.rule.observationRule != null && request.rule.observationRule.slitlet != null && !request.rule.observationRule.slitlet.isEmpty() ? request.rule.observationRule.slitlet : ImmutableList.of(new MsaShutterOffset(0, 0));
			final Collection<MsaShutterOffset> exposures = request.rule != null && request.rule.observationRule != null && request.rule.observationRule.slitletPattern != null && !request.rule.observationRule.slitletPattern.isEmpty() ? request.rule.observationRule.slitletPattern : ImmutableList.of(MsaShutterOffset.ZERO);
			log(request.source.getName(), ", ");

			// Make sure slitlets available
			if (!areAllSlitletsAvailable(ontarget, slitlets, exposures, mask, slitletMask)) {
				logln();
				continue;
			}
			// Contamination is tested only at the nominal pointing, with no slitlet offset.
			if (isContaminated(request, pointingAndOrient, filteredTargetsByContamination, null)) {
				logln("is contaminated.");
				continue;
			}

			// Should now be observable

			result.add(request);
			// Rows are reserved only after both checks pass, so rejected requests leave the mask
			// unchanged.
			for (MsaShutterOffset soffset: slitlets) {
				final MsaLocation location = ontarget.offset(soffset);
				assert location != INVALID_LOCATION;
				mask.makeRowUnavailable(location);
			}

			logln("is accepted at ", ontarget, " (", ontarget.toStringRelative(), ").");
		}
		logln("findObservableSources ", messagePrefix, " found ", result.size(), " sources.");
		pr2.done();
		return result;
	}   
	
	/**
	 * Decides whether a request can be observed at every pattern position. Each position has its
	 * own mask, copied from mask on first use, and the source must lie in a sweet spot at the
	 * shifted pointing with all slitlet shutters free in that mask. With nodding, each slitlet's
	 * nod pointing must put the source in the expected shutter, in a sweet spot and
	 * uncontaminated, also around the other nods' shutters; without it, contamination is checked
	 * at each slitlet offset from the one pointing.
	 */
	private boolean checkRequestIsObservedInAllSlits(Request request, MsaMask mask, PointingAndOrient pointingAndOrient, Collection<MsaShutterOffset> slitlets,
			Collection<MsaShutterOffset> exposures, Map<MsaShutterOffset, MsaMask> masks,
			Map<ContaminationRule, Set<PlannerSource>> filteredTargetsByContamination, boolean shouldNod) {
		for (MsaShutterOffset pointingOffset: exposures) {
			log("poffset(", pointingOffset.getDispersionOffset(), ",", pointingOffset.getSpatialOffset(), "), ");
			// Masks persist in the caller's map across requests and carry the reservations of
			// requests accepted earlier.
			if (!masks.containsKey(pointingOffset)) {
				masks.put(pointingOffset, MsaMask.copyMask(mask));
			}
			final MsaCoords  ontargetPointing = getPointingForShutterOffset(pointingOffset, pointingAndOrient.pointing, pointingAndOrient.orient);
			log("at pointing ", ontargetPointing, ", ");

			final boolean isInSweetSport = MsaSearchEngine.isRequestInSweetSpot(request, ontargetPointing, pointingAndOrient.orient);
			final MsaLocation ontarget = MsaLocation.getShutterLocation(ontargetPointing, pointingAndOrient.orient, request.source.getCoords());
			if (!isInSweetSport) {
				log(ontarget == null ? "not in a shutter, " : "not in a sweet spot for " + ontarget.toStringRelative());
				return false;
			} else {
				log("in ", ontarget.toStringRelative(), ", ");
			}
			final MsaLocation ontarget_primary = MsaLocation.getShutterLocation(ontargetPointing, pointingAndOrient.orient, request.source.getCoords());
			assert ontarget_primary != null;
			if (!isSlitletAvailable(ontarget_primary, slitlets, masks.get(pointingOffset))) {
				return false;
			}
			
			if (shouldNod) {
				// Now nod
				for (MsaShutterOffset nodOffset: slitlets) {
					final MsaCoords  nodPointing = getPointingForShutterOffset(nodOffset, ontargetPointing, pointingAndOrient.orient);
					final MsaLocation nodLocation = MsaLocation.getShutterLocation(nodPointing, pointingAndOrient.orient, request.source.getCoords());
					if (nodLocation == null) {
						log("exposure pointing ", nodPointing,  " caused by offset(", nodOffset.getDispersionOffset(), ",", nodOffset.getSpatialOffset(), ") does not observe the source.");
						return false;
					}
					// The nod must move the source by exactly nodOffset shutters: the shutter
					// found at the nod pointing has to equal ontarget moved by that offset.
					if (ontarget.offset(nodOffset) != nodLocation) {
						log("exposure pointing ", nodPointing,  " caused by offset(", nodOffset.getDispersionOffset(), ",", nodOffset.getSpatialOffset(), ") places source into a different shutter: ", nodLocation.toStringRelative(), " expected ", ontarget.offset(nodOffset).toStringRelative());
						return false;
					}
					if (!MsaSearchEngine.isRequestInSweetSpot(request, nodPointing, pointingAndOrient.orient)) {
						log("exposure pointing ", nodPointing,  " caused by offset(", nodOffset.getDispersionOffset(), ",", nodOffset.getSpatialOffset(), ") does not have the source not in a sweet spot at ", nodLocation.toStringRelative());
						return false;
					}
					if (isContaminated(request, new PointingAndOrient(nodPointing, pointingAndOrient.orient), filteredTargetsByContamination, null)) {
						log("is contaminated, ");
						return false;
					}
					for (MsaShutterOffset otherNod: slitlets) {
						if (otherNod == nodOffset) {
							continue;
						}
						// The tested offset is this nod minus the other nod, e.g. nods (0,1) and
						// (0,-1) move the tested shutter by (0,2) from the source's shutter.
						if (isContaminated(request, new PointingAndOrient(nodPointing, pointingAndOrient.orient), filteredTargetsByContamination, new MsaShutterOffset(nodOffset.getDispersionOffset() - otherNod.getDispersionOffset(), nodOffset.getSpatialOffset() - otherNod.getSpatialOffset()))) {
							log("is contaminated, ");
							return false;
						}
					}
				}
			} else {
				// Only check other positions for contamination
				for (MsaShutterOffset nodOffset: slitlets) {
					// Without nodding only this pointing is exposed, so spoilers are checked
					// around each shutter of the slitlet as seen from it.
					if (isContaminated(request, new PointingAndOrient(ontargetPointing, pointingAndOrient.orient), filteredTargetsByContamination, nodOffset)) {
						log("is contaminated, ");
						return false;
					}
				}
			}
		}  

		return true;
	}

	/**
	 * Selects requests observable at every pattern position and nod, in preference order.
	 * Slitlets, pattern and nodding come from the first request after sorting and are applied to
	 * all. Each accepted request reserves the rows of its slitlet shutters in the mask of every
	 * pattern position, so later requests find those rows taken. An empty input returns an empty
	 * list before any mask is built.
	 */
	protected Collection<Request> findObservalbeSourcesInAllSlitlets(Collection<Request> sources, PointingAndOrient pointingAndOrient, ProgressReporter pr) {
		logln("findObservalbeSourcesInAllSlitlets, ", pointingAndOrient.pointing);
		if (sources.isEmpty()) {
			return ImmutableList.of();
		}
		// This base mask is never changed here; it only seeds the per-position copies made in
		// checkRequestIsObservedInAllSlits.
		final MsaMask mask = MsaMask.makeMaskFromAGivenState(PrdManager.getInstance().getCurrentMsaState());
		final List<Request> visiblesSources = new Vector<>(sources);
		Collections.sort(visiblesSources, new MsaPreferenceComparator());
		final Map<ContaminationRule, Set<PlannerSource>> filteredTargetsByContamination = new LinkedHashMap<>();

		final Collection<Request> result = new LinkedHashSet<>();

		final ProgressReporter pr2 = pr.newReporter("Selecting visible sources", visiblesSources.size(), 1.0);

		final Map<MsaShutterOffset, MsaMask> masks = new LinkedHashMap<>();
		// visiblesSources is non-empty here because of the early return above.
		final Request sampleRequest = visiblesSources.get(0); 
		final Collection<MsaShutterOffset> slitlets = sampleRequest.rule != null && sampleRequest.rule.observationRule != null && sampleRequest.rule.observationRule.slitlet != null && !sampleRequest.rule.observationRule.slitlet.isEmpty() ? sampleRequest.rule.observationRule.slitlet : ImmutableList.of(MsaShutterOffset.ZERO);
		final Collection<MsaShutterOffset> exposures = sampleRequest.rule != null && sampleRequest.rule.observationRule != null && sampleRequest.rule.observationRule.slitletPattern != null && !sampleRequest.rule.observationRule.slitletPattern.isEmpty() ? sampleRequest.rule.observationRule.slitletPattern : ImmutableList.of(MsaShutterOffset.ZERO);
		// With no shouldNod given, nodding is on here, as createConfig treats a missing value
		// as nodding on.
		final boolean shouldNod = sampleRequest.rule != null && sampleRequest.rule.observationRule != null && sampleRequest.rule.observationRule.shouldNod != null ? sampleRequest.rule.observationRule.shouldNod : true;

		for (Request request: visiblesSources) {
			pr2.next();

			// - Check if it is observable in other pointings
			log(request.source.getName(), ", ");
			if (!checkRequestIsObservedInAllSlits(request, mask, pointingAndOrient, slitlets, exposures, masks, filteredTargetsByContamination, shouldNod)) {
				logln();
				continue;
			}

			// Adjust slitlet mask
			for (MsaShutterOffset pointingOffset: exposures) {
				final MsaLocation ontarget_pointing_0 = MsaLocation.getShutterLocation(getPointingForShutterOffset(pointingOffset, pointingAndOrient.pointing, pointingAndOrient.orient), pointingAndOrient.orient, request.source.getCoords());
				final MsaMask m = masks.get(pointingOffset);

				for (MsaShutterOffset exposureOffset: slitlets) {
					final MsaLocation slitlet = ontarget_pointing_0.offset(exposureOffset);
					assert slitlet != INVALID_LOCATION;
					m.makeRowUnavailable(slitlet);
				}
			}

			result.add(request);
			logln();
		}
		logln("Found ", result.size(), " sources.");
		pr2.done();
		return result;
	}

	/**
	 * Dispatches on fAccountForSlitletPatternForObservedSources; messagePrefix is used only by
	 * findObservableSources.
	 */
	private Collection<Request> getObservedTargetsByConfiguration(Collection<Request> sources, PointingAndOrient pointingAndOrient, ProgressReporter pr, String messagePrefix) {
		if (fAccountForSlitletPatternForObservedSources) {
			return findObservalbeSourcesInAllSlitlets(sources, pointingAndOrient, pr);
		} else {
			final MsaMask mask = MsaMask.makeMaskFromAGivenState(PrdManager.getInstance().getCurrentMsaState());
			// The copy receives the row reservations, while the untouched original serves as the
			// mask for the other pattern positions.
			return findObservableSources(sources, MsaMask.copyMask(mask), mask, pointingAndOrient, pr, messagePrefix);
		}
	}

	/**
	 * Returns no configurations when nothing is observable at the pointing; otherwise the
	 * observable requests are laid out by reapplyConfiguration with the given target-set rule's
	 * observation settings.
	 */
	protected Collection<Configuration> makeConfig(List<Request> sources, PointingAndOrient pointingAndOrient, TargetSetRule rule, ProgressReporter pr, String messagePrefix) {
		final Collection<Request> observableSources = getObservedTargetsByConfiguration(sources, pointingAndOrient, pr, messagePrefix);
		if (observableSources.isEmpty()) {
			return ImmutableList.of();
		}
		final Collection<Configuration> configs = reapplyConfiguration(pointingAndOrient, rule, observableSources);

		return configs;
	}

	/**
	 * Subclasses choose the pointing and orient for the remaining requests; returning null ends
	 * completeRequests.
	 */
	protected abstract PointingAndOrient generatePointing(List<Request> sources, Set<OrientRange> orientRanges, ProgressReporter pr, String messagePrefix);

	/**
	 * Returns null when no pointing could be generated, which completeRequests treats as a stop
	 * signal, otherwise the possibly empty configurations for that pointing.
	 */
	protected Collection<Configuration> completeSomeRequests(List<Request> requests, PlanRule rule, TargetSetRule targetRule, ProgressReporter pr, String messagePrefix) {

		logln(messagePrefix, " generating pointing.");

		final PointingAndOrient pointingAndOrient = generatePointing(requests, rule.orientRanges, pr, messagePrefix);

		if (pointingAndOrient == null) {
			return null; // force termination
		}

		// Generate configurations and exposures
		logln(messagePrefix, " making config for ", pointingAndOrient.raStep, ", ", pointingAndOrient.decStep, "; ", pointingAndOrient.offset);
		final Collection<Configuration> configs = makeConfig(requests, pointingAndOrient, targetRule, pr, messagePrefix);

		return configs;
	}

	/**
	 * Figures out which of the given requests are observed by the first of the given configurations.
	 * @param requests List of requests to be tested
	 * @param configurations All discovered configurations for given list of requests
	 * @param pr progress report object
	 * @return List of request that can be actually observed
	 */
	protected List<Request> calculateCompletedRequests(List<Request> requests, Collection<Configuration> configurations, ProgressReporter pr) {
		// configurations must be non-empty, since iterator().next() throws NoSuchElementException
		// otherwise; completeRequests only calls this after skipping empty results.
		return MsaSearchEngine.updateRequests(requests, configurations.iterator().next(), pr);
	}

	/**
	 * Repeatedly generates configurations until all requests are completed, the rule asks to terminate or the
	 * work is canceled. Completed requests are moved from requests to completedRequests.
	 * @param requests
	 * @param rule
	 * @param completedRequests
	 * @param targetRule
	 * @param ti
	 * @param pr
	 * @param messagePrefix
	 * @return
	 */
	private Collection<Collection<Configuration>> completeRequests(List<Request> requests, PlanRule rule, List<Request> completedRequests, TargetSetRule targetRule, TimingInfo ti, ProgressReporter pr, String messagePrefix) {
		// allConfigs holds every configuration so far for rule.shouldTerminate, while result keeps
		// each pass's configurations as one group for addFillers.
		final Set<Configuration> allConfigs = new LinkedHashSet<>();
		final Collection<Collection<Configuration>> result = new Vector<>();

		final ProgressReporter pr2 = pr.newReporter("Observed sources", requests.size(), 1.0);

		int count = 0;
		// requests shrinks in place each pass; the loop ends on cancel, when no requests remain,
		// or when the plan rule says to stop.
		while (!pr.isCanceled() && !requests.isEmpty() && !rule.shouldTerminate(allConfigs, ti) ) {

			final Collection<Configuration> configs = completeSomeRequests(requests, rule, targetRule, pr2, messagePrefix + "cr" + count);

			if (configs == null) {
				// Force termination
				break;
			}

			// nothing to do if we cannot complete anything
			if (configs.isEmpty()) {
				// An empty pass changes neither requests nor count, so the next pass asks
				// generatePointing again with the same inputs; the loop then ends only through
				// cancel, shouldTerminate or a null pointing.
				continue;
			}

			// ===========
			// STEP 3 POST: remove observed requests from the list
			// ===========

			allConfigs.addAll(configs);
			result.add(configs);

			// Check which requests are complete by plotting them on the first config
			final List<Request> localCompleted = calculateCompletedRequests(requests, configs, pr2);

			// Completed requests move from requests to completedRequests, which the caller owns.
			requests.removeAll(localCompleted);
			completedRequests.addAll(localCompleted);
			// Progress advances by the completed requests, matching the reporter's total of
			// requests.size().
			pr2.next(localCompleted.size());
			++count;
			pr.setMessage(String.format("Configurations created: %d.", allConfigs.size()));
		}

		pr2.done();

		return result;		
	}

	/**
	 * Returns the first exposure whose shutter offset equals offset, or null if none does;
	 * addFillers uses it to find the exposure belonging to a slitlet.
	 */
	private Exposure getExposureWithOffset(MsaShutterOffset offset, Collection<Exposure> exposures) {
		for (Exposure e: exposures) {
			if (e.getShutterOffset().equals(offset)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Fits filler requests into free shutters of existing configurations. Each configuration gets
	 * a mask built from its current shutter state; a request is tried against each configuration
	 * and, when it fits, its shutter rows are reserved in that mask and its locations queued.
	 * Shutters open only after all requests are tried, in a builder copied from each
	 * configuration's state; exposure target sets are not changed here.
	 */
	private void addFillers(Collection<Configuration> configs, List<Request> requests, ProgressReporter pr, String messagePrefix) {
		final Map<Configuration, MsaMask> masks = new HashMap<>(); 
		for (Configuration c: configs) {
			masks.put(c, MsaMask.makeMaskFromAGivenState(c.config));
		}

		final List<Request> fillers = new LinkedList<>();
		final Map<Configuration, List<MsaLocation>> pendingFillers = new HashMap<>();

		for (Request r: requests) {
			if (pr.isCanceled()) {
				break;
			}
			final Collection<MsaShutterOffset> slitlets = r.rule != null && r.rule.observationRule != null && r.rule.observationRule.slitlet != null && !r.rule.observationRule.slitlet.isEmpty() ? r.rule.observationRule.slitlet : ImmutableList.of(MsaShutterOffset.ZERO);
			final Collection<MsaShutterOffset> exposures = r.rule != null && r.rule.observationRule != null && r.rule.observationRule.slitletPattern != null && !r.rule.observationRule.slitletPattern.isEmpty() ? r.rule.observationRule.slitletPattern : ImmutableList.of(MsaShutterOffset.ZERO);
			for (Configuration c: configs) {
				boolean isGood = true;
				final Map<Configuration, List<MsaLocation>> newEntries = new HashMap<>();
				// With a multi-position pattern, a configuration whose offset is not one of the
				// filler's positions cannot hold it.
				if (exposures.size()>1 && !exposures.contains(c.getShutterOffset())) {
					isGood = false;
				}
				assert !newEntries.containsKey(c);

				newEntries.put(c, new LinkedList<MsaLocation>());
				assert masks.containsKey(c);
				final MsaMask mask = masks.get(c);
				Exposure referenceExposure = null;
				final Collection<MsaShutterOffset> ds = new Vector<>();
				// Each slitlet should have an exposure with the same offset; slitlets without one
				// (as when nodding is off) go into ds and are placed later from a reference
				// exposure.
				for (MsaShutterOffset slitlet: slitlets) {
					final Exposure e = getExposureWithOffset(slitlet, c.exposures);
					if (e == null) {
						ds.add(slitlet);
						continue;
					}
					referenceExposure = e;
					// A source already in the exposure's target set is observed there and is not a
					// filler for this configuration.
					if (e.getTargetSet().contains(r.source)) {
						isGood = false;
						break;
					}
					final MsaLocation location = MsaLocation.getShutterLocation(e.pointing, e.orient, r.source.getCoords());
					if (location == null || !mask.isAvailable(location)) {
						isGood = false;
						break;
					}
					if (!MsaSearchEngine.isRequestInSweetSpot(r, e.pointing, e.orient)) {
						isGood = false;
						break;
					}      	    	
					newEntries.get(c).add(location);
				}
				// No exposure matched any slitlet: this break leaves the configuration loop, so no
				// later configuration is tried for this request.
				if (referenceExposure == null) {
					isGood = false;
					break;
				}
				if (isGood && !ds.isEmpty()) {
					final MsaLocation sourceLocation = MsaLocation.getShutterLocation(referenceExposure.pointing, referenceExposure.orient, r.source.getCoords());
					final MsaShutterOffset exposureOffset = referenceExposure.getShutterOffset();
					for (MsaShutterOffset d: ds) {
						// The missing slitlet's shutter is the source's shutter at the reference
						// exposure, moved by d and back by the reference offset; e.g. reference
						// offset (0,1) and d (0,-1) give the source's shutter moved by (0,-2).
						final MsaLocation location = sourceLocation.offset(d).offset(exposureOffset.negative());
						if (location != null && mask.isAvailable(location)) {
							newEntries.get(c).add(location);
						} else {
							isGood = false;
							break;
						}
					}
				}
				// A request can become a filler in several configurations; each time its rows are
				// reserved in that configuration's mask, so a later filler cannot claim the same
				// rows there.
				if (isGood) {
					fillers.add(r);
					for (MsaLocation l: newEntries.get(c)) {
						mask.makeRowUnavailable(l);
					}
					if (!pendingFillers.containsKey(c)) {
						pendingFillers.put(c, new LinkedList<MsaLocation>());
					}
					pendingFillers.get(c).addAll(newEntries.get(c));  // newEntries will be either an empty map or have only one entry
					logln(r.source.getName(), " is used as a filler, ", newEntries.get(c).get(0));
				}
			}
		}

		// Now update configs
		for (Configuration c: pendingFillers.keySet()) {
			final MsaShutterConfigurationBuilder shutters = new MsaArrayConfiguration(c.config);
			for (MsaLocation s: pendingFillers.get(c)) {
				assert s != INVALID_LOCATION;
				final MsaShutterData.State msaShutterState = shutters.getShutter(s);
				if (msaShutterState == MsaShutterData.State.STUCK_OPEN) {
					continue;
				}
				shutters.setShutter(s, State.OPEN);
			}
			c.config = shutters;
		}
	}

	/**
	 * Order-preserving union with a before b; a null argument counts as empty, and the result is
	 * always a new set.
	 */
	private static <T> Set<T> merge(Set<? extends T> a, Set<? extends T> b) {
		final Set<T> result = new LinkedHashSet<>(a == null ? ImmutableSet.<T>of() : a);
		if (b != null) {
			result.addAll(b);
		}
		return result;
	}

	/**
	 * Plans one group: requests from primary rules are completed into configurations, fillers are
	 * added, and exposure target sets and candidate ids are filled in. With no primary requests,
	 * the plan rule is told to terminate now and an empty set is returned.
	 */
	@Override
	public Set<Configuration> completeGroup(PlanGroup group, PlanRule rule, TimingInfo ti, ProgressReporter pr, String messagePrefix) {
		// ===========
		// STEP 1: collect primary requests
		// ===========
		final List<Request> allRequests = new Vector<>();
		final ProgressReporter pr2 = pr.newReporter("Generating requests", group.primaries.size(), 0.3 );
		int rulecount = 0;
		for (TargetSetRule targetRule: group.primaries) {
			pr2.next();
			// rulecount gives every primary rule its own index and keeps counting through the
			// fillers below, so indices stay unique across both.
			targetRule.setRequests(targetSetRuleToReqests(targetRule, rulecount++));
			allRequests.addAll(targetRule.getRequests());
		}
		pr2.done();

		if (allRequests.isEmpty()) {
			// Nothing to complete
			rule.setTerminateNow();
			return ImmutableSet.of();
		}

		final Vector<Request> completedRequests = new Vector<>();
		// ===========
		// STEP 2: complete requests
		// ===========

		logln(messagePrefix, "Completing requests.");
		// Implementation note: note that we take first item from primaries set.
		// The same list of requests is shared in case we have more than one primary target set
		final Collection<Collection<Configuration>> primaryConfigurations = completeRequests(allRequests, rule, completedRequests, group.primaries.iterator().next(), ti, pr, messagePrefix);

		// ===========
		// STEP 3: add fillers if possible
		// ===========
		final List<Request> allFillerRequests = new Vector<>();
		// Fillers are skipped when there are none or the work was canceled.
		if (!group.fillers.isEmpty() && !pr.isCanceled()) {
			final ProgressReporter pr3 = pr.newReporter("Generating filler requests", group.fillers.size(), 0.3 );
			logln(messagePrefix, "Adding fillers.");
			for (TargetSetRule targetRule: group.fillers) {
				targetRule.setRequests(targetSetRuleToReqests(targetRule, rulecount++));
				allFillerRequests.addAll(targetRule.getRequests());
				pr3.next();
			}
			pr3.done();

			// Each pass's configurations are filled as one group, with masks rebuilt from their
			// shutter state as it stands after earlier groups were filled.
			for (Collection<Configuration> configs: primaryConfigurations) {
				addFillers(configs, allFillerRequests, pr, messagePrefix);
			}
			logln(messagePrefix, "Done with fillers.");
		}

		// ===========
		// STEP 4: collect all candidates
		// ===========

		final Set<PlannerSource> allCandidates = new LinkedHashSet<>();
		final Set<PlannerCandidateSet> allIds = new LinkedHashSet<>();
		// Candidates come from primary and filler rules alike, without duplicates, so every source
		// of the group can appear in recomputed target sets.
		final Set<TargetSetRule> allRules = merge(group.primaries, group.fillers);
		final ProgressReporter pr3 = pr.newReporter("Collecting canidates", allRules.size(), 0.3 );
		for (TargetSetRule r: allRules) {
			if (r.candidateSets != null) {
				allIds.addAll(r.candidateSets);
				for (PlannerCandidateSet set: r.candidateSets) {
					if (set.getCandidates() != null) {
						allCandidates.addAll(set.getCandidates());
					}
				}
			}
			// updateTargetSet runs while the rule still holds its requests; they are cleared right
			// after, so no rule holds requests once this method returns.
			r.updateTargetSet();
			r.setRequests(null);
			pr3.next();
		}
		pr3.done();

		// ===========
		// STEP 5: update target set for every exposure
		// ===========

		logln(messagePrefix, " updating target sets.");

		final Set<Configuration> configs = new LinkedHashSet<>();
		for (Collection<Configuration> c: primaryConfigurations) {
			configs.addAll(c);
		}
		for (Configuration config: configs) {
			for (Exposure exposure: config.exposures) {
				// The recomputation reads config.config, which by now includes shutters opened for
				// fillers, so fillers and any other candidate in an open shutter join the target
				// set.
				if (this.fRecalculateTargetSetsBasedOnAllTargets) {
					// recalculate target sets based on all candidates in requests
					final Set<PlannerSource> observedSources = MsaSearchEngine.calculateTargetSet(allCandidates, exposure.pointing, exposure.orient, config.config);
					exposure.setTargetSet(observedSources);
				}
				// Every exposure gets the same allIds set instance, holding all candidate sets of
				// the group.
				exposure.candidates = allIds;
			}
		}

		return configs;
	}

	/**
	 * Hook that createConfig calls for each new configuration; does nothing here.
	 */
	@Override
	public void configGenerated(Configuration config) {}

	/**
	 * Hook that createConfig calls for each exposure after its offset and target set are set and
	 * before it is stored; does nothing here.
	 */
	@Override
	public void exposureGenerated(Exposure exposure) {}

	/**
	 * Hook that does nothing here; subclasses can override it.
	 */
	@Override
	public void planGenerated(Plan plan) {}

}
