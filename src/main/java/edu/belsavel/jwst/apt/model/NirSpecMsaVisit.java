package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarBin;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalog;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarMagnitudeRange;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.NirSpecMsaVisitFormBuilder;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class NirSpecMsaVisit extends JwstVisit {

	static {
		FormFactory.registerFormBuilder(NirSpecMsaVisit.class, new NirSpecMsaVisitFormBuilder<>());
	}

	/**
	 * The V3 position angle that corresponds to an aperture position angle of zero, normalized to
	 * the range -180 to +180.
	 */
	private static final Angle ZERO_APA_AS_V3PA = MSA.getInstance().apaToV3pa(Angle.ZERO).normalizedToPlusMinus180();
	private static final int DISPERSION_SEARCH = 2;
	private static final int SPATIAL_SEARCH = 1;
	private static final int MIN_REFERENCE_STAR_WARNING_LIMIT = 8;
	private static final int MAX_REFERENCE_STARS = PrdManager.getInstance().getNirSpecMsaTaMaxNumRefStars();
	private static final int MIN_REFERENCE_STARS = PrdManager.getInstance().getNirSpecMsaTaMinNumRefStars();
	/**
	 * The PRD window sizes are halved, giving a half-width in shutters around each star.
	 */
	private static final int AUTO_ACQ_DISP_SHUTTERS = PrdManager.getInstance().getMsataRefStarWindowDisp() / 2;
	private static final int AUTO_ACQ_XDISP_SHUTTERS = PrdManager.getInstance().getMsataRefStarWindowXdisp() / 2;

	public static final String REFERENCE_STAR_SET = "Reference Star Bin";

	private final CosiConstrainedSelection<JwstReferenceStarBin> refStarBins
	 		= CosiConstrainedSelection.<JwstReferenceStarBin>builder(this, REFERENCE_STAR_SET, true).setUIdGenerator(bin -> bin.getJwstReferenceStarMagnitudeRange().name()).build();
	private final NirSpecTargetAcqExposure acqExposure;

	/**
	 * The visit owns its acquisition exposure. The exposure is configured and restricted to MSATA
	 * readout patterns before it is added and marked embedded.
	 */
	public NirSpecMsaVisit(NirSpecTargetAcqExposure acqExposure) {
		super();
		this.acqExposure = acqExposure;
		this.acqExposure.configure();
		this.acqExposure.setReadoutPatternLegalValues(NirSpecInstrument.NirSpecReadoutPattern.MSATA_READOUT_PATTERNS);
		this.acqExposure.etcId.setEditable(false);
		add(this.acqExposure, true);
		this.acqExposure.setEmbedded(true);
		addProperty(refStarBins);
		setIndexNumber(0);
		Cosi.completeInitialization(this, NirSpecMsaVisit.class);
	}

	public boolean hasMsaTargetAcq() {

		// True only when the visit has a target acquisition and its template uses MSA target
		// acquisition.
		return super.hasTargetAcq() && getAcqExposure().getTemplate().hasMsaTargetAcq();
	}

	public List<TinaField> getAcqProperties() {
		// The Visit handles its own acquisition properties
		return ImmutableList.of(refStarBins);
	}

	public NirSpecTargetAcqExposure getAcqExposure() {
		return acqExposure;
	}

	/**
	 * @return the reference star bin selected by the user or null if this visit has
	 * no reference stars.
	 */
	public JwstReferenceStarBin getJwstReferenceStarBin() {
		return refStarBins.get();
	}

	/**
	 * @return the reference stars, already assigned by the user. This method
	 * should not be used by code that is used to generate that users choices.
	 */
	public Set<MsaSource> getMsaReferenceStars() {
		// Returns an empty set, never null, when no bin is selected.
		return Optional.ofNullable(getJwstReferenceStarBin()).map(JwstReferenceStarBin::getSources).orElse(Collections.emptySet());
	}

	/**
	 * @return the PointingAndOrient for the ideal orientation of the MSA. It is
	 * empty when the pointing and orientation have not been chosen
	 * yet.
	 *
	 */
	public Optional<PointingAndOrient> getMsaAcqPointingAndOrient() {
		// Get the base pointing and orientation for MSA
		PointingAndOrient basePnO = ((NirSpecTargetAcqTemplate)getTemplate()).getBaseMsaPointingAndOrient();
		// Get the ideal MSA orientation
		Coords msaCoords = MSA.getInstance().getReferenceCoords();
		// The following will return an Optional.empty() when the target has not yet been chosen
		return Optional.ofNullable(getFirstTargetAcqPointing()).map(pnt -> MsaCoords.fromCoords(pnt.skyPositionatVCoord(msaCoords, basePnO.getV3Pa())))
				.map(mCoords -> basePnO.translatedTo(MSA.getInstance(), mCoords));
	}

	/**
	 * @param orientation A choice of pointing and orientation for the MSA
	 * @param range The reference star magnitude range
	 * @param allReferenceStars The initial choice of reference stars
	 * @return the usable reference stars, brightest first, limited to the maximum number of reference stars.
	 */
	private Set<MsaSource> useableReferenceStars(PointingAndOrient orientation, JwstReferenceStarMagnitudeRange range, Set<MsaSource> allReferenceStars) {
		// Keep only usable stars and limit them to the maximum number of reference stars
		final MsaMagnitudeUnit magnitudeUnit = range.getMsaMagnitudeUnit();
		final int maxReferenceStars;
		// A maximum set in the observation requirements overrides the PRD default.
		if (getObservation().getRequirements().hasMaxReferenceStars()) {
			maxReferenceStars = getObservation().getRequirements().getMaxReferenceStars().getValue().intValue();
		} else {
			maxReferenceStars = MAX_REFERENCE_STARS;
		}
		// Collecting into a set discards the brightness order, so only the chosen membership is
		// kept.
		return allReferenceStars.stream()
				.filter(star -> useableReferenceStar(orientation, star))
				.sorted(Comparator.comparing(star -> star.getMagnitude(magnitudeUnit))) // Sort from lowest magnitude to highest
				.limit(maxReferenceStars)
				.collect(Collectors.toSet());
	}

	/**
	 * @return true if the given reference star falls on a shutter and the shutters
	 * around it are open in the acquisition configuration or, without one, none of
	 * them is stuck closed.
	 */
	private boolean useableReferenceStar(PointingAndOrient orientation, MsaSource star) {
		final Optional<? extends InstrumentModel.ShutterIndex> msaLocation = MSA.getInstance().skyToShutterLocation(star.getCoords(), orientation);
		final MsaConfigurationProvider config = acqExposure.getAcqMsaConfiguration();

		final Configuration shuttersState;
		// With no configuration, or with all shutters open, the star is usable when no shutter
		// around it is stuck closed in the current PRD configuration. Otherwise every shutter
		// around it must be open.
		if (config == null || config == PredefinedConfiguration.ALLOPEN) {
			Configuration currentConfig = PrdManager.getInstance().getCurrentMsaShutterConfiguration();
			return msaLocation.isPresent() && MsaLocation.adjacentLocations(msaLocation.get(), DISPERSION_SEARCH, SPATIAL_SEARCH, true).stream()
					.map(currentConfig::getShutterState)
					.noneMatch(state -> state == ShutterState.STUCK_CLOSED);
		} else {
			shuttersState = config.getShutterConfig();
			return msaLocation.isPresent() && MsaLocation.adjacentLocations(msaLocation.get(), DISPERSION_SEARCH, SPATIAL_SEARCH, true).stream()
					.map(shuttersState::getShutterState)
					.allMatch(ShutterState::isOpen);
		}
	}

	/**
	 * Get the magnitude unit for the reference star bin.
	 */
	public Optional<MsaMagnitudeUnit> getReferenceStarBinMagnitudeUnit() {
		return Optional.ofNullable(getJwstReferenceStarBin()).map(JwstReferenceStarBin::getJwstReferenceStarMagnitudeRange).map(JwstReferenceStarMagnitudeRange::getMsaMagnitudeUnit);
	}

	/**
	 * @return The serialized form of the reference star bin.
	 */
	public String getReferenceStarBinAsSerializationString() {
		return refStarBins.getValueAsSerializationString();
	}

	/**
	 * @return The serialized form of the given shutter configuration.
	 */
	public String getMsaConfigurationAsSerializationString() {
		return acqExposure.getAcqMsaConfigurationAsSerializationString();
	}


	@Override
	public boolean isReferenceStarSelected() {
		return refStarBins.isSpecified();
	}

	@Override
	public boolean isLrpOrientRequired() {
		return true;
	}

	private Optional<JwstReferenceStarCatalogProvider> getReferenceStarCatalogProvider() {
		// Uses the observation when it has catalogs, and otherwise falls back to the document's
		// MSA catalog target folder.
		return Optional.<JwstReferenceStarCatalogProvider>ofNullable(getObservation())
				.filter(JwstReferenceStarCatalogProvider::hasReferenceStarCatalogs)
				.or(() -> Optional.ofNullable(getTinaDocument())
						.map(JwstProposalSpecification::getTargets)
						.map(JwstTargets::getMsaCatalogTargetFolder));
	}

	/**
	 * The visit owns the acquisition exposure. This method causes the pointing to
	 * use the visit's exposure properties rather than the properties associated
	 * with the template.
	 *
	 */

	@Override
	public void customizePointingForVisit(JwstPointing pointing) {
		if (pointing.getPointingType() == JwstPointing.PointingType.TARGET_ACQUISITION) {
			pointing.overrideExposure(getAcqExposure());
		}
	}

	/**
	 * Put the given pointing and orientation on the MSA for the given
	 * magnitude range and return the best reference star bin among the
	 * catalogs that has at least the minimum number of reference stars,
	 * or null if no catalog provides one.
	 *
	 */
	private JwstReferenceStarBin getBestJwstReferenceStarBin(PointingAndOrient orientation, JwstReferenceStarMagnitudeRange magnitudeRange, Set<JwstReferenceStarCatalog> catalogs) {
		// Callers pass the catalog sets from getReferenceStarCatalogs; with an empty set this
		// returns null.
		assert !catalogs.isEmpty();
		// Use the pointing and orientation with the filter of the magnitude range
		final PointingAndOrient pAndOBins = new PointingAndOrient(MSA.getInstance(), orientation.getPointing(), orientation.getV3Pa(), orientation.getTheta(), magnitudeRange.getFilter());
		// Choose whichever catalog provides the most suitable star bin
		return catalogs.stream()
				.map(catalog -> getJwstReferenceStarBin(pAndOBins, magnitudeRange, catalog))
				.filter(bin -> bin.getSources().size() >= MIN_REFERENCE_STARS)
				.max(JwstReferenceStarBin::compareTo)
				.orElse(null);
	}

	private JwstReferenceStarBin getJwstReferenceStarBin (PointingAndOrient pnto, JwstReferenceStarMagnitudeRange magnitudeRange, JwstReferenceStarCatalog catalog) {

		final Set<MsaSource> sources = useableReferenceStars(pnto, magnitudeRange, catalog.getSources());

		return new JwstReferenceStarBin(magnitudeRange, sources, catalog.getAstrometricAccuracy(), MsaLocation.getNumberOfQuads(pnto, sources));
	}

	/**
	 * Restore the reference star bin and MSA configuration stored on the
	 * observation for this visit.
	 */
	@CosiConstraint
	private void cosiLoadFieldValues() {
		if (getObservation() != null) {
			// Each stored value is restored only when present, so missing values leave the current
			// selection unchanged.
			if (null != getObservation().getReferenceStarBin(getNumber())) {
				refStarBins.setValueFromSerializationString(getObservation().getReferenceStarBin(getNumber()));
			}
			if (null != getObservation().getAcqMsaConfiguration(getNumber())) {
				acqExposure.setAcqMsaConfigurationFromSerializationString(getObservation().getAcqMsaConfiguration(getNumber()));
			}
		}
	}

	/**
	 * Update the legal values for reference stars bins based on
	 * the PointingAndOrient and the reference star catalogs. When either
	 * piece of information is missing, we should not update the legal
	 * value for this field.
	 *
	 */
	@CosiConstraint
	private void cosiReferenceStars() {
		final Optional<PointingAndOrient> msaPnO = getMsaAcqPointingAndOrient();
		final Optional<JwstReferenceStarCatalogProvider> supplier = getReferenceStarCatalogProvider();
		// When the pointing or the catalogs are missing, the previous legal values stay in place
		// rather than being cleared.
		if (msaPnO.isPresent() && supplier.isPresent() && supplier.get().hasReferenceStarCatalogs()) {
			final List<JwstReferenceStarBin> legals = supplier.get().getReferenceStarCatalogs().entrySet().stream()
					.map(entry -> getBestJwstReferenceStarBin(msaPnO.get(), entry.getKey(), entry.getValue()))
					.filter(Objects::nonNull)
					.sorted()
					.collect(Collectors.toList());
			refStarBins.setLegalValues(legals);
		}
	}

	/**
	 * The reference star bins are required when the observation has a
	 * selected or assigned MSA V3 position angle.
	 */
	@CosiConstraint
	private void cosiRefStarsRequired() {
		final JwstObservation jwstObservation = getObservation();
		refStarBins.setRequired(jwstObservation != null && jwstObservation.getMsaSelectedOrAssignedV3Pa() != null);
	}

	@CosiConstraint
	private void cosiConfigureAcqExposure() {
		// The acquisition exposure is active exactly when the visit has a target acquisition. Its
		// filter and readout pattern follow the selected bin's magnitude range.
		acqExposure.setActive(hasTargetAcq());
		final JwstReferenceStarBin bin = getJwstReferenceStarBin();
		if (bin != null) {
			acqExposure.setAcqFilter(bin.getJwstReferenceStarMagnitudeRange().getFilter());
			acqExposure.setReadoutPattern(bin.getJwstReferenceStarMagnitudeRange().getReadoutPattern());
		}
	}


	@CosiConstraint (priority = 20)
	private void cosiMinReferenceStarWarning() {
		// Warns when a selected bin has fewer than 8 stars, even though bins below
		// MIN_REFERENCE_STARS are already excluded.
		final boolean hasWarning = refStarBins.isSpecified() && getMsaReferenceStars().size() < MIN_REFERENCE_STAR_WARNING_LIMIT;
		DiagnosticManager.ensureDiagnostic(refStarBins, JwstDiagnosticText.MIN_NUM_ELEMENTS_WARNING, this, Severity.WARNING,
				hasWarning, MIN_REFERENCE_STAR_WARNING_LIMIT, "Reference Stars");
	}

	@CosiConstraint (priority = 20)
	private void cosiInsufficientReferenceStarsWarning() {
		final boolean msaPnOAssigned = Optional.ofNullable(getObservation()).map(JwstObservation::<Angle>getMsaAssignedV3Pa).isPresent();
		final boolean msaTargetsChosen = getReferenceStarCatalogProvider().stream().anyMatch(JwstReferenceStarCatalogProvider::hasReferenceStarCatalogs);
		final boolean noViableReferenceStarsFound = refStarBins.getLegalValues().isEmpty();
		// Before an angle is assigned, warns when catalogs exist but no bin qualifies. Once an
		// angle is set, cosiMissingReferenceStarError reports this instead.
		final boolean hasWarning = !msaPnOAssigned && msaTargetsChosen && noViableReferenceStarsFound;
		DiagnosticManager.ensureDiagnostic(refStarBins, JwstDiagnosticText.INSUFFICIENT_REFERENCE_STARS_PRE_ASSIGNMENT, this, Severity.WARNING,
				hasWarning, MIN_REFERENCE_STARS);
	}


	@CosiConstraint (priority = 20)
	private void cosiMissingReferenceStarError() {
		final JwstObservation observation = getObservation();
		final boolean hasError = observation != null && observation.getMsaSelectedOrAssignedV3Pa() != null
						&& refStarBins.getLegalValues().isEmpty();
		DiagnosticManager.ensureDiagnostic(refStarBins, JwstDiagnosticText.NO_REFERENCE_STARS, this, Severity.ERROR, hasError);
	}

	/**
	 * If autoconfig is selected, close all controllable shutters and open the
	 * shutters around the reference stars for the nirspec msa acquisitions
	 *
	 */
	@CosiConstraint
	private void cosiAutoMsaConfig() {
		// Only shutters that can be controlled are closed. Opening happens afterwards, so the
		// shutters around stars end up open even where windows overlap.
		final Optional<PointingAndOrient> optionalPnO = getMsaAcqPointingAndOrient();
		if (optionalPnO.isPresent() && getAcqExposure().isAutoAcqMsaConfig()) {
			final Configuration.ModifiableConfiguration config = getAcqExposure().getAutoAcqMsaConfig();
			// close all shutters
			MsaLocation.getUniverseStream().forEach(loc -> { if (config.getShutterState(loc).canControl()) config.setShutterState(loc, ShutterState.CLOSED); });
			// open any shutters around stars
			getMsaReferenceStars().stream()
			.map(MsaSource::getCoords)
			.flatMap(coord -> MSA.getInstance().skyToShutterLocation(coord, optionalPnO.get()).stream())
			.forEach(loc -> MsaLocation.adjacentLocations(loc, AUTO_ACQ_DISP_SHUTTERS, AUTO_ACQ_XDISP_SHUTTERS, true).forEach(l -> config.setShutterState(l, ShutterState.OPEN)));
		}
	}
}
