/*
 * Defines a MIRI imaging exposure whose dither choice, legal filters, editable timing fields and
 * diagnostics are recomputed by constraint methods from the enclosing imaging template's subarray,
 * dither and observation settings. The constructor wires a dither chooser fed by
 * calculateLegalDithers, registers an access-rights value diagnostic and an ETC saturation
 * diagnostic, sets filter and readout defaults, and completes initialization last. A
 * signal-to-noise computation set from outside supplies the ETC data that the saturation check
 * reads. Dither offsets and drawn apertures are specialized for NIRISS WFSS direct-image primes
 * and for each subarray.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.etc.EtcImagingData;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.queries.NullComputation;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.tina.queries.TinaComputation.Stage;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import static com.google.common.base.Preconditions.checkNotNull;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType.REULEAUX;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.NO_DITHER;
import static edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImagingDitheringOption.DirectImageExposureDithering.NO_DITHERING;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F1000W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F1130W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F1280W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F1500W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F1800W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F2100W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F2550W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F560W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter.F770W;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTR1;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB128;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB128_IP;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB256;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB64;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.SUB64_IP;
import static java.util.Arrays.asList;

/**
 * MIRI imaging exposure specification.
 */
public class MiriImagingExposureSpecification extends MiriExposureSpecification<MiriImagingTemplate> {

	//==============================================================
	// Parameters
	//==============================================================

	// The PrdManager.
	private static final JwstPrdManager<?> PRD = JwstPrdManager.getInstance();


	// List of default imager filters (minus F2550R)
	private static final MiriFilter[] LEGAL_IMAGING_FILTERS = new MiriFilter[] {
			F560W, F770W, F1000W, F1130W, F1280W, F1500W, F1800W, F2100W, F2550W };

	// Signal-to-noise computation for the current settings
	private final CosiObject<TinaComputation<EtcImagingData>> fSnComputation = new CosiObject<>(NullComputation.make());

	/**
	 * Assigned only after super(template) returns, so code run during the superclass constructor
	 * sees null here; getDither guards against that.
	 */
	private AutoConstrainedSelection<MiriImagingDither> ditherChooser;

	//==============================================================
	// Constructors
	//==============================================================

	public MiriImagingExposureSpecification(MiriImagingTemplate template) {
		super(template);

		// The chooser takes its legal values from calculateLegalDithers.
		ditherChooser = CosiConstrainedSelection.<MiriImagingDither>builder(this, "Dither", true).buildAuto(this::calculateLegalDithers, 10);
		// The predicate is true only when an imaging template ancestor exists, its subarray is
		// neither SUB64 nor SUB64_IP, this exposure is not a NIRISS WFSS direct-image prime, the
		// observation is absent or not a time series, and the dither is NO_DITHER; each excluded
		// case is one where calculateLegalDithers supplies NO_DITHER without an access check.
		LimitedAccessParametersManager.addLapValueDiagnostic(ditherChooser, dither -> {
			MiriImagingTemplate template1 = getFirstAncestor(MiriImagingTemplate.class);
			if (template1 == null) {
				return false;
			}
			if (template1.getSubarray() == SUB64 || template1.getSubarray() == SUB64_IP) {
				return false;
			} else if (isPrimeForNirissWfssDirectImage(template1)) {
				// NIRISS WFSS direct image prime
				return false;
			}
			return (template1.getObservation() == null || !template1.getObservation().getRequirements()
					.isTimeSeriesObservation()) && dither == NO_DITHER;

		});
		addFastGrpAvgConstraints();
		addNGroupsConstraints();
		addLegalReadoutPatternConstraint();
		filter.setLegalValues(asList(LEGAL_IMAGING_FILTERS));
		readoutPatternField.setLegalValues(PATTERNS_RESETS);
		readoutPatternField.set(FASTR1);
		numberOfIntegrationsField.setValue(1);
		// Places the exposure count, dither chooser and total dithers fields right after the
		// integration count, in that order.
		addPropertiesAfter(numberOfIntegrationsField, numExps, ditherChooser, totalDithersField);
		// The saturation warning applies only when ETC data is non-null and reports saturation.
		Cosi.delayInitialization(
				new DiagnosticConstraint(JwstDiagnosticText.ETC_SATURATION, this, Severity.WARNING) {
					@Override
					public boolean isDiagNeeded() {
						return getEtcImagingData() != null && getEtcImagingData().isSaturated();
					}

					public Object[] getDiagStringArgs() {
						return null;
					}
				}
		);
		Cosi.completeInitialization(this, MiriImagingExposureSpecification.class);
	}

	@Override
	public MiriImagingDither getDither() {
		// Null both before the chooser is built and while isSetup() is true, so callers such as
		// hasDithering and updateLegalFilters must read null as no dither information.
		if (ditherChooser != null && !isSetup()) {
			return ditherChooser.get();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasDithering() {
		// NO_DITHER and a null dither both count as no dithering.
		return getDither() != null && getDither() != NO_DITHER;
	}

	public String getDitherAsString() {
		return ditherChooser.getValueAsString();
	}

	/**
	 * Set dither.
	 *
	 * @param dither the MIRI imaging dither
	 */
	public void setDither(MiriImagingDither dither) {
		ditherChooser.set(dither);
	}

	/**
	 * Set dither from its string representation.
	 *
	 * @param dither the MIRI imaging dither string representation
	 */
	public void setDitherFromString(String dither) {
		ditherChooser.setValueFromString(dither);
	}

	/**
	 * Set signal-to-noise computation.
	 *
	 * @param computation the signal-to-noise computation to use for the current settings
	 */
	public void setSignalToNoiseComputation(TinaComputation<EtcImagingData> computation) {
		// A null argument throws NullPointerException, keeping null out of the field that the
		// getters below dereference.
		fSnComputation.set(checkNotNull(computation));
	}

	/**
	 * Access the signal-to-noise computation.
	 *
	 * @return the signal-to-noise computation
	 */
	public TinaComputation<EtcImagingData> getSignalToNoiseComputation() {
		return fSnComputation.get();
	}

	/**
	 * @return stage of the signal to noise computation.
	 */
	public Stage getSignalToNoiseStage() {
		// A computation reporting a null stage makes this throw NullPointerException rather than
		// return null.
		return checkNotNull(fSnComputation.get().getStageOfComputation());
	}

	public EtcImagingData getEtcImagingData() {
		// Callers must allow a null result, as the saturation diagnostic does.
		return fSnComputation.get().getComputationResult();
	}

	/**
	 * True when the template dithers a direct image with NO_DITHERING and some parallel exposure
	 * is a NIRISS WFSS direct image of that template; a null template gives false.
	 */
	private boolean isPrimeForNirissWfssDirectImage(MiriImagingTemplate template) {
		return template != null &&
				template.isDitherDirectImageActive() &&
				template.getDirectImageDithering() == NO_DITHERING &&
				getParallelExposures().stream().anyMatch(template::isNirissWfssDirectImage);
	}

	/**
	 * Narrows the check above to the case where a present parallel exposure is the template's last
	 * direct image.
	 */
	private boolean isPrimeForSecondNirissWfssDirectImage(MiriImagingTemplate template) {
		return isPrimeForNirissWfssDirectImage(template) && 
				getParallelExposures().stream().flatMap(Optional::stream).anyMatch(template::isLastDirectImage);
	}
	
	// Get dither offsets for this exposure
	@Override
	public List<Point2D.Double> getDitherOffsets() {
		MiriImagingDither dither = getDither();
		MiriImagingTemplate template = getTemplate();
		// For that second direct-image prime with no dither, only the last offset of the previous
		// exposure in the template is reused, as a one-element list; with no previous exposure the
		// inherited offsets are used.
		if (dither == NO_DITHER && isPrimeForSecondNirissWfssDirectImage(template)) {
			return template.getPreviousExposure(this, template.getExposures())
					.map(JwstExposureSpecification::getDitherOffsets)
					.<List<Point2D.Double>>map(offsets -> ImmutableList.of(offsets.get(offsets.size() - 1)))
					.orElseGet(super::getDitherOffsets);
		} else {
			return super.getDitherOffsets();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<SiafEntry> getAperturesToDraw() {

		// A missing template or subarray, and any subarray not listed below, draws the default
		// aperture.
		if (getTemplate() == null || getTemplate().getSubarray() == null) {
			return ImmutableList.of(getDefaultAperture());
		}

		switch (getTemplate().getSubarray()) {
			case FULL:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));
			case BRIGHTSKY:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY"));
			case SUB256:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256"));
			case SUB128:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128"));
			case SUB64:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64"));
			case SUB128_IP:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128_IP"));
			case SUB64_IP:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64_IP"));
			// SLITLESSPRISM draws two apertures, upper and lower; SLITLESSPRISM_IP below does the
			// same with its _IP pair.
			case SLITLESSPRISM:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER"), PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER"));
			case SUBSLIT:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));
			case SLITLESSPRISM_IPS:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));
			case SLITLESSPRISM_IP:
				return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER_IP"), PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER_IP"));
			default:
				return ImmutableList.of(getDefaultAperture());
		}

	}

	@CosiConstraint
	protected void configureEditableFieldsConstraint() {
		// Exposure time override option
		final MiriImagingTemplate template = getTemplate();
		// Readout pattern, group count and integration count are editable only when the template
		// overrides the exposure-time parameters; otherwise all three are locked.
		if (template != null && template.isExpTimeParameterOverridden()) {
			readoutPatternField.setEditable(true);
			numberOfGroupsField.setEditable(true);
			numberOfIntegrationsField.setEditable(true);
		} else {
			readoutPatternField.setEditable(false);
			numberOfGroupsField.setEditable(false);
			numberOfIntegrationsField.setEditable(false);
		}

		// Dithers are not required for non-prime coordinated parallels or pure parallels
		if (getObservation() != null && template != null &&
		(
			template.isCoordinatedParallelAndNonPrime() || (getTinaDocument()!= null && getTinaDocument().isPureParallel()))) 
		{
			ditherChooser.setRequired(false);
		} else {
			// Also reached when observation or template is null, so the dither stays required
			// then.
			ditherChooser.setRequired(true);
		}
	}

	/**
	 * Example: a template on SUB64 yields NO_DITHER followed by the template's own dithers, while
	 * a time series observation yields only NO_DITHER. Otherwise NO_DITHER is offered only for
	 * pure parallels, when there is no access-rights manager, or when that manager allows
	 * NO_DITHER for the template's Dither field.
	 */
	private Collection<? extends MiriImagingDither> calculateLegalDithers() {
		final MiriImagingTemplate template = getFirstAncestor(MiriImagingTemplate.class);
		List<MiriImagingDither> dithers = new LinkedList<>();
		// NIRISS WFSS direct image primes and time series observations only allow "No Dither"
		if (isPrimeForNirissWfssDirectImage(template) || (template != null && template.getObservation() != null
				&& template.getObservation().getRequirements().isTimeSeriesObservation())) {
			return ImmutableList.of(NO_DITHER);
		} else if (((template != null) && ((template.getSubarray() == SUB64 || template.getSubarray() == SUB64_IP))
				|| ((getTinaDocument() != null) && getTinaDocument().isPureParallel())
				|| ((getLapManager() == null) || 
						getLapManager().isAccessAllowed(MiriImagingTemplate.class, "Dither", NO_DITHER.toString())))) {
			dithers.add(NO_DITHER);
		}
		dithers.addAll(getTemplate().getDithers());
		return dithers;
	}

	@CosiConstraint
	private void cosiConfigureNumExp() {
		// In a parallel set at most one exposure is allowed; elsewhere null is passed as the
		// maximum. In a parallel set the field stays editable while the count differs from 1, so a
		// larger value can still be lowered, after which it locks.
		numExps.setMax(isInParallelSet() ? 1 : null);
		numExps.setEditable(!isInParallelSet() || getNumberOfExposures() != 1);
	}

	@CosiConstraint
	public void updateLegalFilters() {

		final MiriImagingTemplate template = getFirstAncestor(MiriImagingTemplate.class);
		if (template != null
				&& (SUB64.equals(template.getSubarray()) || SUB64_IP.equals(template.getSubarray()))) {

			// Only SUB64 or SUB64_IP with a REULEAUX dither drops F2550W; the list is rebuilt from
			// LEGAL_IMAGING_FILTERS on every run, so leaving that combination restores the full
			// set.
			if (getDither() != null && REULEAUX.equals(getDither().getDitherType())) {
				final List<MiriFilter> filters = new ArrayList<>();
				filters.addAll(asList(LEGAL_IMAGING_FILTERS));
				filters.remove(F2550W);
				filter.setLegalValues(filters);
				return;
			}
		}

		filter.setLegalValues(asList(LEGAL_IMAGING_FILTERS));
	}

	@CosiConstraint
	public void specialCaseDiagnostic() {
		// The last argument, from isSpecialCaseDiagNeeded, decides whether the SetsCheck error
		// applies on each constraint run.
		DiagnosticManager.ensureDiagnostic(

				this,
				"SetsCheck",
				this,
				Diagnostic.ERROR,
				"Starting set and number of sets must be 1.",
				"The starting set and number of sets for the selected dither must both be 1 for this exposure combination.",
				isSpecialCaseDiagNeeded());

	}


	/**
	 * Covers SUB64, SUB128, SUB256 and the SUB64_IP and SUB128_IP variants; expects a non-null
	 * template.
	 */
	private boolean isSub64Sub128OrSub256() {

		final MiriSubarray subarr = this.getTemplate().getSubarray();

		return SUB64.equals(subarr) || SUB128.equals(subarr) || SUB64_IP.equals(subarr) || SUB128_IP.equals(subarr) || SUB256.equals(subarr);


	}

	/**
	 * True only for a MIRI_4_POINT dither whose number of sets or starting set is not 1, optimized
	 * for extended sources on SUB128, SUB128_IP or SUB256, or for point sources on a slitless
	 * prism or any subarray accepted by isSub64Sub128OrSub256. For example, point-source
	 * MIRI_4_POINT on SUB64 with two sets gives true, while extended-source on SUB64 gives false.
	 * A null dither, subarray, optimization or dither type gives false.
	 */
	private boolean isSpecialCaseDiagNeeded() {

		final MiriImagingDither dither = this.getDither();

		if (dither != null) {
			final MiriDitherSpecification.OptimizedFor optFor = dither.getOptimizedFor();
			final MiriSubarray subarr = this.getTemplate().getSubarray();
			final int numberOfPos = dither.getNumberOfSets();
			final int startingPos = dither.getStartingSet();

			if (subarr != null && optFor != null && dither.getDitherType() != null) {

				if (dither.getDitherType().equals(MIRI_4_POINT)) {
					if ((optFor.equals(MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE) && (subarr.equals(SUB128) || subarr.equals(SUB128_IP) || subarr.equals(SUB256)))
							|| (optFor.equals(MiriDitherSpecification.OptimizedFor.POINT_SOURCE) && (subarr.isSlitlessPrism() || isSub64Sub128OrSub256()))) {

						if (numberOfPos != 1 || startingPos != 1) {
							return true;
						}

					}

				}

				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	@CosiConstraint
	private void cosiInvalidSubarrayReadoutDiagnostic() {
		final MiriSubarray subarray = getTemplate().getSubarray();
		final MiriInstrument.MiriReadoutPattern readoutPattern = getReadoutPattern();

		// The PRD check runs only when both subarray and readout pattern are set, so a missing one
		// raises no error; the pair is judged by enum names together with getOss().
		final boolean illegalReadout = (subarray != null) && (readoutPattern != null) &&
				!PRD.isValidMiriSubarrayReadoutPattern(subarray.name(), readoutPattern.name(), getOss());
		// Readout pattern and subarray are passed as the message arguments.
		DiagnosticManager.ensureDiagnostic(this,
				JwstDiagnosticText.MIRI_ILLEGAL_READOUT_FOR_SUBARRAY, this, Severity.ERROR, illegalReadout, readoutPattern, subarray);
	}
}
