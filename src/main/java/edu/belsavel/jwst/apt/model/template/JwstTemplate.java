/*
 * Abstract base for an instrument template that sits under a JwstObservation: it holds an
 * immutable name and instrument and answers scheduling, aperture, overhead and exposure queries,
 * most of which look at the parent observation and fall back to false, 0 or empty when there is no
 * parent. Apertures come from a fiducial point override when one applies, otherwise from
 * getAperturesInternal. Visit overheads are added up from PrdManager durations according to
 * guiding, moving target and parallel role. Two CoSI constraint methods manage an optional setup
 * exposure: cosiCreateSetup creates it and inserts it as the first child when requiresSetup holds,
 * and cosiConfigureSetupExposure then shapes it from the first science exposure.
 */
package edu.belsavel.jwst.apt.model.template;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.JwstVisitTimings;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.jwst.prd.SusceptibilityRegions;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jdom2.Element;

@SuppressWarnings("serial")
public abstract class JwstTemplate<T extends JwstInstrument> extends AbstractTinaDocumentElement {

	static {
		// The static initializer runs once, when the class is initialized, so every template
		// subclass shares this single DefaultJwstFormBuilder registration.
		FormFactory.registerFormBuilder(JwstTemplate.class, new DefaultJwstFormBuilder<>());
	}

	/**
	 * Immutable Template name.
	 */
	protected final String name;

	protected final T instrument;

	/**
	 * Written only by cosiCreateSetup and read through getSetupExposure, which hides the stored
	 * value whenever requiresSetup is false.
	 */
	private final CosiObject<JwstExposureSpecification> fSetupExposure = new CosiObject<>();

	// If true, previously existing visits are cleared.
	private final CosiBoolean fClearOldVisits = new CosiBoolean(Boolean.FALSE);

	public JwstTemplate(String name, T instrument) {
		super();
		this.name = name;
		this.instrument = instrument;
		this.setEmbedded(true);

		// Called last in the constructor, after name and instrument are assigned, so anything it
		// triggers sees both fields set.
		Cosi.completeInitialization(this, JwstTemplate.class);
	}

	@Override
	public JwstProposalSpecification getTinaDocument() {
		return (JwstProposalSpecification) super.getTinaDocument();
	}

	public Project getOss() {
		JwstProposalSpecification doc = getTinaDocument();
		// Falls back to JwstCompatibility.OSS both when the template has no document and when the
		// document reports a null OSS.
		return Optional.ofNullable(doc).map(JwstProposalSpecification::getOss).orElse(JwstCompatibility.OSS);
	}

	public Boolean shouldClearOldVisits() {
		// Starts as Boolean.FALSE, so visits are kept unless setVisitClearing has been called with
		// true.
		return fClearOldVisits.get();
	}

	public void setVisitClearing(Boolean b) {
		fClearOldVisits.set(b);
	}

	public int getOssCompilationTime() {
		// Base templates report no OSS compilation time; both this and the EOV variant return 0
		// unless overridden.
		return 0;
	}

	public int getOssEovCompilationTime() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getAbbreviatedName() {
		return getName();
	}

	public T getInstrument() {
		return instrument;
	}

	public List<? extends JwstInstrument> getInstrumentSequence() {
		// Guava's ImmutableList.of rejects null, so a template built with a null instrument throws
		// here.
		return ImmutableList.of(getInstrument());
	}

	/**
	 * The number of SCAs used by this template.
	 */
	public abstract Integer getNumberOfScas();

	/*
	 * Visit Making Options
	 */

	public boolean shouldLinkVisits() {
		return true;
	}

	public boolean shouldSequenceVisits() {
		return false;
	}

	public boolean shouldNonIntVisits() {
		return false;
	}

	public boolean isSequenceVisitsRequired() {
		return false;
	}

	public boolean isNonIntVisitsRequired() {
		return false;
	}

	/*
	 * Aperture Stuff
	 */

	/**
	 * Returns a list containing the aperture(s) to use for this template: the
	 * fiducial point override if one is present, otherwise the result of
	 * getAperturesInternal.
	 */
	public final List<SiafEntry> getApertures() {

		// Use the fiducial point override aperture, if present, unless this
		// template is a non-prime coordinated parallel.
		final Optional<SiafEntry> fgsOverrideAperture = getFiducialPointOverride().filter(entry -> !isCoordinatedParallelAndNonPrime());
		// orElse is evaluated eagerly, so getAperturesInternal runs even when the override wins.
		// For example, a prime template with an override gets a one-entry list holding the
		// override, while a non-prime coordinated parallel with the same requirement gets
		// getAperturesInternal.
		return fgsOverrideAperture
				.map(entry -> (List<SiafEntry>) ImmutableList.of(entry))
				.orElse(getAperturesInternal())
				;
	}

	/**
	 * Subclasses may override this to supply other apertures.
	 */
	protected List<SiafEntry> getAperturesInternal() {
		return ImmutableList.of(getDefaultAperture());
	}

	protected abstract SiafEntry getDefaultAperture();

	public Optional<SiafEntry> getFiducialPointOverride() {
		// Empty if there is no parent observation, no requirements, no fiducial point override
		// requirement, or the requirement yields no SIAF entry.
		return Optional.ofNullable(getObservation())
				.map(JwstObservation::getRequirements)
				.map(JwstSpecialRequirements::getFiducialPointOverride)
				.map(FiducialPointOverrideRequirement::getValueAsSiafEntry);
	}

	/**
	 * Indicate whether a template is pointed or not. By default all templates
	 * are pointed.
	 */
	public boolean isPointed() {
		return true;
	}

	/**
	 * Returns true only if this template represents a dark exposure.
	 */
	public boolean isDark() {
		return false;
	}

	/**
	 * Indicates whether a template is NOT pointed.
	 */
	@Deprecated
	public final boolean isInternal() {
		return !isPointed();
	}

	/**
	 * Indicates if a Parallel Science Requirement is expected for this Template.
	 */
	public boolean isParallelSrExpected() {
		return false;
	}

	/**
	 * Indicates if a Parallel Science Requirement is Disallowed for this Template.
	 */
	public boolean isParallelSrDisallowed() {
		return true;
	}

	public boolean isNoParallelAttachmentsSrRequired() {
		return false;
	}

	public boolean isNoParallelAttachmentsSrDisallowed() {
		return false;
	}

	/**
	 * Indicates whether a template is allowed to be used for a Science Pure Parallel Observation
	 */
	public boolean isAllowedAsSciencePureParallel() {
		return false;
	}

	/**
	 * Indicates whether a template supports Background Limited SR.
	 */
	public boolean isBackgroundLimitedAllowed() {
		return true;
	}

	/*
	 * Target Acq Stuff
	 */

	public boolean hasTargetAcqEnabled() {
		// Target acquisition applies only to TargetAcqTemplate instances and never to a non-prime
		// coordinated parallel; beyond that, it depends on the observation using precise guiding.
		if (!(this instanceof TargetAcqTemplate) || isCoordinatedParallelAndNonPrime()) {
			return false;
		}

		return getObservation() != null && getObservation().hasPreciseGuiding();
	}

	public boolean requiresProperMotion() {
		return hasTargetAcqEnabled();
	}

	public abstract JwstSubarray getSubarray();

	@Override
	public String getTypeName() {
		return "JWST Template";
	}

	public Element getDomElement() {
		// Always throws, so nothing should call this on a JWST template.
		throw new UnsupportedOperationException("DOM is not supported for JWST.");
	}

	public boolean isExpTimeParameterOverridden() {
		return true;
	}

	public boolean isTimeSeriesObservation() {
		return (getObservation() != null) && getObservation().isTimeSeriesObservation();
	}

	/**
	 * Template includes a direct imaging exposure.
	 */
	public boolean containsDirectImageExposure() {
		return false;
	}

	/**
	 * Returns the overheads clocked until the start of the exposure.
	 */
	public int getVisitPreTargetAcqOverheads() {
		if (isCoordinatedParallelAndNonPrime()) {
			// A non-prime coordinated parallel adds no visit start overhead; every other template
			// pays JwstVisitTimings.VISIT_START_OVERHEAD.
			return 0;
		} else {
			return JwstVisitTimings.VISIT_START_OVERHEAD;
		}
	}

	/**
	 * Returns the overheads clocked after the target acquisition.
	 */
	public int getVisitPostTargetAcqOverheads() {
		if (isCoordinatedParallelAndNonPrime()) {
			return 0;
		} else {
			PrdManager prdManager = PrdManager.getInstance();

			// Up to four PRD terms are added: guiding teardown when precise guiding is used, the
			// moving target overhead, the in-between overhead unless the template is a prime
			// coordinated parallel or a science pure parallel, and the end overhead, which is
			// always added.
			int postTargetAcq = 0;

			if ((getObservation() != null) && (getObservation().hasPreciseGuiding())) {
				// The drop guiding duration is rounded up before the int cast, so a fractional
				// value is never truncated; for example, 2.1 becomes 3.
				postTargetAcq += prdManager.getFgsTerminateCompilationDuration() + (int) Math.ceil(prdManager.getDropGuidingDuration());
			}

			if ((getObservation() != null) && (getObservation().isMovingTarget())) {
				postTargetAcq += prdManager.getMovingTargetVisitOverhead();
			}

			// No in-between overhead for prime coordinated parallels or science pure parallels.
			postTargetAcq += (isCoordinatedParallelAndPrime() || isSciencePureParallel()) ? 0 : prdManager.getVisitInBetweenOverheadDuration();

			postTargetAcq += prdManager.getVisitEndOverheadDuration();

			return postTargetAcq;
		}
	}

	/**
	 * Returns the EOV overheads clocked at the end of the visit.
	 */
	public int getVisitEovOverheads() {
		return 0;
	}

	final protected int getVisitOverheads() {
		// Final sum of the three overridable hooks; with the base EOV hook this is just
		// pre-acquisition plus post-acquisition overheads.
		return getVisitPreTargetAcqOverheads() + getVisitPostTargetAcqOverheads() + getVisitEovOverheads();
	}

	public int getSetupExposureTime() {
		return 0;
	}

	public int getMovingTargetShadowEvastToScience() {
		return 0;
	}

	/*
	 * Pointing / Exposure-related
	 */

	public int getInitialMechMoveOverhead(JwstPointing pointing) {
		final JwstExposureSpecification exposure = pointing.getExposure();
		// A pointing without an exposure costs no initial mechanism move.
		if (exposure == null) {
			return 0;
		}

		return exposure.getInitialMechMoveTime();
	}

	public int getMechMoveOverhead(JwstPointing previousIn, JwstPointing currentIn) {
		final PureParallelSlotServer.PureParallelSlot oldSlot = previousIn.getPureParallelSlot();
		// Whether slot order numbers are used is decided from the previous pointing alone; when it
		// has a slot, the exposure order numbers of both pointings are read from their slots.
		final boolean usePureParallelSlot = oldSlot != null;

		// A mechanism move is needed only if the exposure, tile, exposure order
		// number or target order number differs between the two pointings.
		final int prevTileNum = previousIn.getTileNumber();
		final int prevExpNum = usePureParallelSlot ? oldSlot.exposure_spec_order_number : previousIn.getExposureOrderNumber();
		final int prevOrderNum = previousIn.getTargetOrderNumber();
		final PureParallelSlotServer.PureParallelSlot newSlot = currentIn.getPureParallelSlot();
		final int nextTileNum = currentIn.getTileNumber();
		final int nextExpNum = usePureParallelSlot ? newSlot.exposure_spec_order_number : currentIn.getExposureOrderNumber();
		final int nextOrderNum = currentIn.getTargetOrderNumber();

		final JwstExposureSpecification prevExposure = previousIn.getExposure();
		final JwstExposureSpecification nextExposure = currentIn.getExposure();
		// Returns 0 when either exposure is missing, or when the same exposure instance is used
		// with equal tile, exposure order and target order numbers. For example, the same exposure
		// moving from tile 1 to tile 2 falls through to getMechMoveTime.
		if ((prevExposure == null) || (nextExposure == null) ||
				((prevExposure == nextExposure) && (prevTileNum == nextTileNum) && (prevExpNum == nextExpNum) && (prevOrderNum == nextOrderNum))) {
			return 0;
		}

		// The move time is asked of the next exposure, given the previous one, so the cost depends
		// on the direction of the transition.
		return nextExposure.getMechMoveTime(prevExposure);
	}

	public Integer getTemplateSpecificOverhead() {
		return null;
	}

	public List<? extends JwstExposureSpecification> getExposures() {
		return getChildren(JwstExposureSpecification.class);
	}

	/**
	 * Returns the setup exposure and all the science exposures as a list of a particular class
	 */
	public <E extends JwstExposureSpecification> List<E> getSetupAndExposures(Class<E> clazz) {
		// The setup exposure, when it exists and matches clazz, is added first, so it always
		// precedes the science exposures in the result.
		final List<E> exposures = new ArrayList<>();

		getSetupExposure().filter(clazz::isInstance).map(clazz::cast).ifPresent(exposures::add);

		getExposures().stream().filter(clazz::isInstance).map(clazz::cast).forEach(exposures::add);


		return exposures;
	}

	/**
	 * Returns all child exposures including target acquisition exposures.
	 */
	public List<? extends JwstExposureSpecification> getAllExposures() {
		return getExposures();
	}

	/**
	 * Returns all child exposures excluding target acquisition exposures.
	 */
	public List<JwstExposureSpecification> getScienceExposures() {
		// Builds a new list on each call, keeping child order and dropping every
		// JwstTargetAcqExposure.
		final List<JwstExposureSpecification> scienceExposures = new LinkedList<>();
		for (JwstExposureSpecification exposure : getExposures()) {
			if (!(exposure instanceof JwstTargetAcqExposure)) {
				scienceExposures.add(exposure);
			}
		}
		return scienceExposures;
	}

	public List<? extends DitherSpecification> getDithers() {
		return getChildren(DitherSpecification.class);
	}

	public boolean hasDithering() {
		return false;
	}

	/*
	 * Constructor/Parent Overrides
	 */

	@Override
	public JwstObservation getParent() {
		return (JwstObservation) super.getParent();
	}

	public JwstObservation getObservation() {
		return getParent();
	}

	@Override
	public void setParent(TinaDocumentElement parent) {
		// A null parent is accepted so the template can be detached; any parent other than a
		// JwstObservation is rejected before the superclass sees it.
		if ((parent != null) && !(parent instanceof JwstObservation)) {
			throw new IllegalArgumentException("Got parent: " + parent + " class: " + parent.getClass() + " should be a JwstObservation");
		}
		super.setParent(parent);
	}

	/*
	 * Utility Methods
	 */

	@Override
	public String toString() {
		return getName();
	}

	public JwstVisit makeVisit() {
		return new JwstVisit();
	}

	public boolean isPrimeTemplate() {
		// A pure parallel template is never prime; otherwise the template is prime when it is the
		// very instance the observation returns as its template, which requires a parent
		// observation.
		return !isPureParallel()
				?
				getObservation().getTemplate() == this
				:
				false;
	}

	public boolean isCoordinatedParallelAndPrime() {
		if ((getObservation() != null) && getObservation().isCoordinatedParallel()) {
			// Compares by identity, so an equal but distinct template is not considered prime.
			return getObservation().getTemplate() == this;
		}
		return false;
	}

	public boolean isCoordinatedParallelAndNonPrime() {
		if (getObservation() == null) {
			return false;
		}

		if (getObservation().isCoordinatedParallel()) {
			// Non-prime means the template appears in the observation's parallel-only template
			// list; a null list counts as not non-prime.
			final List<? extends JwstTemplate> parallels = getObservation().getOnlyParallelTemplates();
			if (parallels != null) {
				return parallels.contains(this);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isPureParallel() {
		return (getObservation() != null) && getObservation().isPureParallel();
	}

	public boolean isSciencePureParallel() {
		return (getObservation() != null) && getObservation().isSciencePureParallel();
	}

	public Long getDataVolumeOverride(JwstVisit visit) {
		return null;
	}


	public List<Point2D.Double> getCannedMosaic() {
		return Collections.emptyList();
	}

	public boolean hasCannedMosaic() {
		return false;
	}

	public abstract boolean canHaveMosaic();

	public boolean useCaseForBackgroundTargets() {
		return false;
	}

	public PcsModeRequirement.PcsMode getDefaultPcsMode() {
		// Pointed templates default to fine guiding; unpointed ones use no PCS mode.
		if (isPointed()) {
			return PcsModeRequirement.PcsMode.FINEGUIDE;
		} else {
			return PcsModeRequirement.PcsMode.NONE;
		}
	}

	/**
	 * Returns true if this template uses the given target.
	 */
	public boolean usesTarget(Target target) {
		if (this instanceof TargetAcqTemplate) {
			// Only target acquisition templates use a target, and only the identical actual
			// acquisition target counts.
			return target == ((TargetAcqTemplate) this).getActualAcqTarget();
		}
		return false;
	}

	public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
		return JwstSpecialRequirement.Usage.DISALLOWED;
	}

	/**
	 * For parallels, returns true only if this template represents an
	 * external parallel, and false otherwise.
	 */
	public boolean isExternalParallel() {
		return false;
	}

	/**
	 * Returns text describing any special instructions that should get put into
	 * commanding and displayed in the template summary at the beginning.
	 */
	public Optional<String> specialCommanding() {
		return Optional.empty();
	}

	public Severity getMovingTargetDisallowedSeverity() {
		return Severity.NONE;
	}

	public JwstTemplate<? extends JwstInstrument> getOverrideTemplate(JwstVisit visit) {
		// By default no other template replaces this one for any visit.
		return this;
	}

	public boolean mechanismMotionBetweenExposures(JwstExposureSpecification prevExp, JwstExposureSpecification nextExp) {
		// The same exposure instance never needs motion; otherwise only the primary filters are
		// compared, with Objects.equals, so two null filters count as no motion.
		if (prevExp == nextExp) {
			return false;
		}

		return !Objects.equals(prevExp.getPrimaryFilter(), nextExp.getPrimaryFilter());
	}

	public JwstPointingListCalculator.PointingExpansion pointingExpansionOrder() {
		return JwstPointingListCalculator.PointingExpansion.TILE_FIRST;
	}

	/**
	 * @return TRUE if there are multiple tiles, or if there are multiple targets in a target group.
	 */
	protected boolean hasMultipleTilesOrTargets() {
		// True when the observation has more than one mosaic tile, or its target expands, through
		// target groups, to more than one target; false without an observation or target.
		final JwstObservation obs = getObservation();
		if (obs == null) {
			return false;
		}
		if (obs.getMosaicTiles().size() > 1) {
			return true;
		}
		if (obs.getTarget() == null) {
			return false;
		}
		if (obs.getTarget().getTargetsExpandingTargetGroups().size() > 1) {
			return true;
		}
		return false;
	}

	public int getInitialScienceExposureOrderNumber() {
		// Gives 1 normally and 2 when requiresSetup is true, leaving the first order number for
		// the setup exposure, which is inserted at child index 0.
		int initial = 1;
		if (requiresSetup()) {
			initial++;
		}
		return initial;
	}

	public List<JwstPointing> expandVisitPointings(List<JwstPointing> pointings) {
		return pointings;
	}

	public boolean hasOffAxisSusceptibility() {
		return false;
	}

	public List<SusceptibilityRegions.SusceptibilityRegion> getOffAxisSusceptibilityRegions() {
		return Collections.emptyList();
	}

	public Optional<ObservationAssociations> getAssociations() {
		return Optional.empty();
	}

	public boolean isZeroExclusiveAccessPeriod() {
		return false;
	}

	/*
	 * MT_Shadow-related methods
	 */
	public boolean supportsMtShadow() {
		return false;
	}

	public boolean requiresSetup() {
		// All three must hold: a parent observation, an MT shadow observation, and a template that
		// supports MT shadow.
		return (getObservation() != null) && getObservation().isMtShadowObservation() && supportsMtShadow();
	}

	public JwstExposureSpecification createSetupExposure() {
		// cosiCreateSetup calls this whenever requiresSetup is true, so any template that returns
		// true from supportsMtShadow has to override it.
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	public <E extends JwstExposureSpecification> Optional<E> getSetupExposure() {
		// The cast to E is unchecked; a mismatch surfaces as a ClassCastException where the caller
		// uses the value. A stored setup exposure is hidden while requiresSetup is false.
		return Optional.ofNullable(requiresSetup() ? (E) fSetupExposure.get() : null);
	}

	@CosiConstraint
	private void cosiCreateSetup() {
		// Creates the exposure only when none is visible yet, so repeated constraint runs do not
		// create duplicates.
		if (requiresSetup() && getSetupExposure().isEmpty()) {
			final JwstExposureSpecification newExposure = createSetupExposure();
			fSetupExposure.set(newExposure);

			// The exposure is flagged as setup, made read-only and inserted at index 0 only if it
			// is not already among the children in any visibility.
			if (!getChildren(TinaDocumentElement.Visibility.ALL).contains(newExposure)) {
				newExposure.setSetup(true);
				newExposure.setEditable(false);
				insert(newExposure, 0, false);
			}
		}
	}

	public Optional<JwstExposureSpecification> getFirstScienceExposure() {
		return getScienceExposures().stream().findFirst();
	}

	@CosiConstraint
	private void cosiConfigureSetupExposure() {
		Optional<JwstExposureSpecification> setupExposure = getSetupExposure();
		Optional<JwstExposureSpecification> firstScienceExposure = getFirstScienceExposure();

		// Does nothing unless both a setup exposure and at least one science exposure exist.
		if (setupExposure.isPresent() && firstScienceExposure.isPresent()) {
			configureSetupExposure(setupExposure.get(), firstScienceExposure.get());
		}
	}

	protected void configureSetupExposure(@Nonnull final JwstExposureSpecification setupExposure, @Nonnull final JwstExposureSpecification scienceExposure) {
		// The base version makes the setup a single exposure with one integration and one group,
		// and ignores the science exposure.
		setupExposure.setNumberOfExposures(1);
		setupExposure.setNumberOfIntegrations(1);
		setupExposure.setNumberOfGroups(1);
	}

}
