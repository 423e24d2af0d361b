/*
 * Models one NIRSpec multi-object (MSA) exposure. It copies its optical settings from a chosen
 * science exposure specification and shifts the template's base MSA pointing by an optional
 * pointing and shutter offsets. From that pointing it derives the aperture PA, the nod dither
 * offsets and one planned exposure per nod shutter. Methods annotated as Cosi constraints keep
 * these derived values and the shutter-failure warnings in step with the fields. Failed-open and
 * failed-closed shutter conflicts are sorted into primary, filler or background using the metadata
 * of the first planned exposure. A confirmation exposure is created lazily and is exposed only
 * while its flag is set.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterIndex;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterOffset;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.view.MptPrecision;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NirSpecMosExposureSpec extends NirSpecScienceExposureSpec<NirSpecMosTemplate> {

    /**
     * Labels passed to the field builders below; the two offset labels hold HTML markup with a
     * line break.
     */
    public static final String EXPOSURE_SPEC = "Exposure Specification";
    public static final String POINTING = "Pointing";
    public static final String APA = "Aperture PA";
    public static final String NOD_PATTERN = "Nod Pattern";
    public static final String DISPERSION_OFFSET = "<html>Dispersion<br>Offset (Shutters)</html>";
    public static final String CROSS_DISPERSION_OFFSET = "<html>Cross-Dispersion<br>Offset (Shutters)</html>";

    /**
     * If true, the <code>pointing</code> field is made read-only.
     */
    private final boolean fMptGenerated;

    /**
     * Auto-generated list of exposures, one for each nod position that needs to be created.
     */
    private final CosiList<PlannedExposure> msaExposures = CosiList.arrayList();

    /**
     * Required selection whose choices come from getSetupExposures, so a planned, non-manual MSA
     * configuration only offers exposures with a grating/filter it was planned for.
     */
    private final AutoConstrainedSelection<NirSpecScienceExposureSpec> exposureSpec = CosiConstrainedSelection.CosiAutoConstrainedSelectionField
            .<NirSpecScienceExposureSpec>builder(this, EXPOSURE_SPEC, true).buildAuto(this::getSetupExposures);

    /**
     * Nod pattern for this exposure.  If this is not specified but nodCount > 1, a nod pattern will be created and nodCount
     * will be reset to 1.
     */
    private final CosiConstrainedSelection<MsaSlitlet> nodPattern = CosiConstrainedSelection
            .<MsaSlitlet>builder(this, NOD_PATTERN, false)
            .setLegalValues(MSA_SLITLET.mosLegalValues())
            .build();

    /**
     * The number of nods for this exposure (i.e., the number of different shutter slitlets).  If nodPattern is unspecified,
     * and this value is greater than one, then a nod pattern will be created based on this count.
     */
    private final CosiInt nodCount = CosiInt.make(1);

    /**
     * When specified, the template's base MSA pointing is translated to this position (see
     * getBaseMsaPointingAndOrient); it is cleared and made read-only for solar system targets.
     */
    private final CosiCoordinatesField pointing = new CosiCoordinatesField(this, POINTING, false, 5, 3);

    /**
     * Limited to 0–360 degrees and made read-only in the constructors; its value is written by
     * cosiSetAperturePA from the offset-adjusted MSA pointing.
     */
    private final CosiConstrainedDouble apa = new CosiConstrainedDouble(this, APA, false, 0D, 360D, MptPrecision.APA_DEGREES_FORMAT);

    /**
     * Offset along dispersion in shutters, with no bounds; a null value counts as 0 only when the
     * cross-dispersion offset is set.
     */
    private final CosiConstrainedDouble dispersionOffset = new CosiConstrainedDouble(this, DISPERSION_OFFSET, false, null, null);

    private final CosiConstrainedDouble spatialOffset = new CosiConstrainedDouble(this, CROSS_DISPERSION_OFFSET, false, null, null);

    /**
     * Holds the nod type and nod offsets filled by cosiConfigureDither; getNodPattern returns this
     * object.
     */
    private final NirSpecMosDither dither = new NirSpecMosDither();
    /**
     * Controls whether getConfirmationExposure exposes confExposure, which is built on first
     * demand and then kept even if this flag is cleared.
     */
    private final CosiBoolean requiresConfExp = CosiBoolean.make(false);
    private NirSpecMosConfirmationExpSpec confExposure = null;

    /**
     * Fixes the readout pattern to NRS and locks the aperture PA before registering the
     * properties; Cosi.completeInitialization runs last, after every field, including
     * fMptGenerated, has its value.
     */
    public NirSpecMosExposureSpec(NirSpecMosTemplate parent) {
        super(parent);
        this.readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);
        this.apa.setEditable(false);
        setProperties(
                exposureSpec,
                msaShutters,
                nodPattern,
                pointing,
                apa,
                dispersionOffset,
                spatialOffset,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField
        );
        this.fMptGenerated = false;
        Cosi.completeInitialization(this, NirSpecMosExposureSpec.class);
    }

    /**
     * Same setup as the other constructor, but it records whether the exposure was MPT-generated,
     * which later locks the pointing field.
     */
    public NirSpecMosExposureSpec(NirSpecMosTemplate parent, boolean fMptGenerated) {
        super(parent);
        this.readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);
        this.apa.setEditable(false);
        setProperties(
                exposureSpec,
                msaShutters,
                nodPattern,
                pointing,
                apa,
                dispersionOffset,
                spatialOffset,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField
        );
        this.fMptGenerated = fMptGenerated;
        Cosi.completeInitialization(this, NirSpecMosExposureSpec.class);
    }

    void setExposureSpec(NirSpecScienceExposureSpec exposure) {
        exposureSpec.set(exposure);
    }

    NirSpecScienceExposureSpec getExposureSpec() {
        return exposureSpec.get();
    }

    public String getExposureSpecAsSerializationString() {
        return exposureSpec.getValueAsSerializationString();
    }

    public void setExposureSpecFromSerializationString(String s) {
        exposureSpec.setValueFromSerializationString(s);
    }

    public void setPointing(Coords coords) {
        pointing.set(coords);
    }

    public Coords getPointing() {
        return pointing.get();
    }

    public String getPointingAsSerializationString() {
        return pointing.getValueAsSerializationString();
    }

    public void setPointingFromSerializationString(String s) {
        pointing.setValueFromSerializationString(s);
    }

    public void setDispersionOffset(Double x) {
        dispersionOffset.set(x);
    }

    public Double getDispersionOffset() {
        return dispersionOffset.get();
    }

    public void setCrossDispersionOffset(Double y) {
        spatialOffset.set(y);
    }

    public Double getCrossDispersionOffset() {
        return spatialOffset.get();
    }

    void setNodPattern(MsaSlitlet nodPattern) {
        this.nodPattern.set(nodPattern);
    }

    public String getNodPatternAsSerializationString() {
        return nodPattern.getValueAsSerializationString();
    }

    public void setNodPatternFromSerializationString(String s) {
        nodPattern.setValueFromSerializationString(s);
    }

    /**
     * Returns the dither holder rather than the MsaSlitlet selection; the field is final and
     * non-null, so getDither returns it whenever a template is present.
     */
    NirSpecMosDither getNodPattern() {
        return dither;
    }

    void incrementNodCount() {
        nodCount.increment();
    }

    /**
     * Turns a counted nod total into a named slitlet, only when no pattern was specified: with
     * nodCount 3 the pattern becomes "3 Shutter Slitlet" and nodCount resets to 1, so a second
     * call changes nothing.
     */
    void guessNodPatternIfNeeded() {
        if (!nodPattern.isSpecified() && (nodCount.get() > 1)) {
            nodPattern.setValueFromSerializationString(String.format("%d Shutter Slitlet", nodCount.get()));
            nodCount.set(1);
        }
    }

    /**
     * Read-only view of the list that cosiMsaExposures clears and rebuilds.
     */
    public List<PlannedExposure> getMsaExposures() {
        return Collections.unmodifiableList(msaExposures);
    }

    /**
     * Yields null while no confirmation exposure is required.
     */
    public String getConfirmationReadoutPatternAsString() {
        return getConfirmationExposure().map(NirSpecExposureSpecification::getReadoutPatternAsString).orElse(null);
    }

    /**
     * Creates the confirmation exposure even when requiresConfExp is false; it stays hidden from
     * getConfirmationExposure until requireConfirmationExposure(true) is called.
     */
    public void setConfirmationReadoutPatternFromString(String readoutPattern) {
        ensureConfirmationExposure();
        confExposure.setReadoutPatternFromString(readoutPattern);
    }

    public String getConfirmationNumberOfGroupsAsString() {
        return getConfirmationExposure().map(JwstExposureSpecification::getNumberOfGroupsAsString).orElse(null);
    }

    public void setConfirmationNumberOfGroupsFromString(String s) {
        ensureConfirmationExposure();
        confExposure.setNumberOfGroupsFromString(s);
    }

    public boolean isMptGenerated() {
        return fMptGenerated;
    }

    /**
     * Returns no choices when there is no template; otherwise returns all of the template's
     * science exposures, filtered by grating/filter only for planned configurations that are not
     * manual.
     */
    private List<NirSpecScienceExposureSpec> getSetupExposures() {

        // Planned (non-manual) configurations only offer exposures whose grating/filter the configuration was planned for
        final MsaConfigurationProvider msaConfig = msaShutters.get();

        final List<NirSpecScienceExposureSpec> exposures = getTemplate() != null
                ? getTemplate().getExposureSpecContainer().getChildren(NirSpecScienceExposureSpec.class)
                : Collections.emptyList();
        if (getTemplate() != null && msaConfig instanceof PlannedConfiguration && !(msaConfig instanceof ManualConfiguration)) {
            return exposures
                    .stream()
                    .filter(e -> ((PlannedConfiguration) msaConfig).getGratingFilters().contains(e.gratingFilter.get()))
                    .collect(Collectors.toList());
        } else {
            return exposures;
        }
    }

    /**
     * Falls back to the template dither only when getNodPattern returns null; without a template
     * there is no dither.
     */
    @Override
    public DitherSpecification getDither() {
        if (getTemplate() == null) {
            return null;
        } else {
            return getNodPattern() != null ? getNodPattern() : getTemplate().getDither();
        }
    }

    /**
     * Setting false hides the confirmation exposure without discarding it, so setting true again
     * restores the same object and its settings.
     */
    public Optional<NirSpecMosConfirmationExpSpec> requireConfirmationExposure(boolean f) {
        requiresConfExp.set(f);
        return getConfirmationExposure();
    }

    /**
     * Creates the confirmation exposure on first access while the flag is set, so the Optional is
     * never empty in that case.
     */
    public Optional<NirSpecMosConfirmationExpSpec> getConfirmationExposure() {
        if (requiresConfExp.get()) {
            ensureConfirmationExposure();
            return Optional.of(confExposure);
        } else {
            return Optional.empty();
        }
    }

    private void ensureConfirmationExposure() {
        if (confExposure == null) {
            confExposure = new NirSpecMosConfirmationExpSpec(this, getTemplate());
        }
    }

    /**
     * Gathers every source in the template's primary candidate catalog, if there is one, and asks
     * the search engine which of them the shutter configuration captures at this planned
     * exposure's pointing. The result is sorted by the sources' natural order; an MSA
     * configuration must be set.
     */
    public List<Source> getTargetSet(PlannedExposure plannedExposure) {
        assert plannedExposure != null;

        final NirSpecMosTemplate template = getTemplate();
        final Configuration msaConfig = getMsaConfiguration().getShutterConfig();
        final PointingAndOrient pointingAndOrient = plannedExposure.getPointingAndOrient();

        final List<Source> candidates = template.getPrimaryCandidateSet()
                .map(SourceCatalog::getCatalog)
                .stream()
                .flatMap(catalog -> catalog.getSources().stream())
                .collect(Collectors.toList());

        final Set<Source> targets = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance())
                .calculateTargetSet(candidates, pointingAndOrient, msaConfig);

        final List<Source> result = new ArrayList<>(targets);
        Collections.sort(result);
        return result;
    }

    /**
     * Returns true if any visit of this exposure has a status that doesn't allow changes.
     */
    public boolean hasUneditableStatus() {
        // False when there are no visits.
        return getVisits().stream()
                .map(JwstVisit::getStatus)
                .anyMatch(status -> !JwstChangeChecker.getChangeAllowance(status).isAllowed());
    }

    /**
     * Copies seven settings from the selected specification: grating, grating/filter, readout
     * pattern, groups, integrations, autocal and ETC id. With nothing selected, the current values
     * are left alone.
     */
    @CosiConstraint
    private void cosiSyncExposureSpec() {
        // Copy the exposure settings from the selected exposure specification
        if (exposureSpec.isSpecified()) {
            setGrating(exposureSpec.get().getGrating());
            setGratingFilter(exposureSpec.get().getGratingFilter());
            setReadoutPattern(exposureSpec.get().getReadoutPattern());
            setNumberOfGroups(exposureSpec.get().getNumberOfGroups());
            setNumberOfIntegrations(exposureSpec.get().getNumberOfIntegrations());
            setAutocal(exposureSpec.get().getAutocal());
            setEtcId(exposureSpec.get().getEtcId());
        }
    }

    @CosiConstraint
    private void cosiSetAperturePA() {
        // Uses the offset-adjusted pointing, so changing either shutter offset or the pointing
        // updates the displayed PA.
        apa.set(getMsaPointingAndOrient().getApa().inDegrees());
    }

    @CosiConstraint
    private void cosiConfigureDither() {
        // The cast relies on the legal values being MSA_SLITLET members.
        final MSA_SLITLET nodPattern = (MSA_SLITLET) this.nodPattern.get();

        dither.setNodType(nodPattern);
        // No pattern means a single non-dithered position; otherwise each shutter of nod pattern 0
        // becomes one dither offset relative to the current MSA pointing.
        if (nodPattern == null) {
            dither.setNods(NirSpecMosDither.NON_DITHER);
        } else {
            final PointingAndOrient msaPointingAndOrient = getMsaPointingAndOrient();
            final List<Point2D.Double> xyOffsets = nodPattern.getNodPattern(0).getShutters().stream()
                    .map(offset -> getDitherOffset(offset, msaPointingAndOrient))
                    .collect(Collectors.toList());
            dither.setNods(xyOffsets);
        }
    }

    /**
     * Negates the shutter offset (ZERO minus the offset) because moving the source into a shutter
     * means moving the telescope the other way. For example, offset (0, 1) becomes (0, -1); the
     * resulting sky pointing is then expressed in ideal coordinates relative to base.
     */
    private Point2D.Double getDitherOffset(ShutterOffset shutterOffset, PointingAndOrient base) {
        final MsaShutterOffset ditherOffset = MsaShutterOffset.ZERO.minus(shutterOffset);
        final MSA msa = MSA.getInstance();
        return msa.skyToIdl(msa.getPointingForShutterOffset(ditherOffset, base), base);
    }

    /**
     * Leaves the base pointing untouched when both offsets are null. Otherwise a missing offset
     * counts as 0: dispersion 2 and cross-dispersion null move the boresight by (2, 0) shutters
     * before the pointing is translated.
     */
    public PointingAndOrient getMsaPointingAndOrient() {
        final PointingAndOrient basePointing = getBaseMsaPointingAndOrient();
        if (getDispersionOffset() == null && getCrossDispersionOffset() == null) {
            return basePointing;
        } else {
            final double dispersionOffset = Optional.ofNullable(getDispersionOffset()).orElse(0.);
            final double crossDispersionOffset = Optional.ofNullable(getCrossDispersionOffset()).orElse(0.);
            final MSA msa = MSA.getInstance();
            final MsaCoords boresite = msa.getPointingForShutterOffset(dispersionOffset, crossDispersionOffset, basePointing);
            return basePointing.translatedTo(msa, boresite);
        }
    }

    /**
     * Requires a template; a specified pointing moves the template's base MSA pointing to that
     * position.
     */
    private PointingAndOrient getBaseMsaPointingAndOrient() {
        final PointingAndOrient templateMsaPointingAndOrient = getTemplate().getBaseMsaPointingAndOrient();
        if (pointing.isSpecified()) {
            return templateMsaPointingAndOrient.translatedTo(MSA.getInstance(), MsaCoords.fromCoords(pointing.get()));
        } else {
            return templateMsaPointingAndOrient;
        }
    }

    @CosiConstraint
    private void cosiLegalReadoutPatterns() {
        // Limits the confirmation exposure's readout patterns to the family of the science readout
        // pattern: IRS2 patterns for an IRS2 pattern, non-IRS2 patterns otherwise. When no science
        // pattern is set, all science patterns are allowed.
        getConfirmationExposure().ifPresent(
                spec -> spec.readoutPatternField.setLegalValues(Optional.ofNullable(getReadoutPattern())
                        .map(curReadoutPattern -> curReadoutPattern.isIrs2()
                                ? NirSpecInstrument.NirSpecReadoutPattern.IRS2_READOUT_PATTERNS
                                : NirSpecInstrument.NirSpecReadoutPattern.NON_IRS2_READOUT_PATTERNS
                        ).orElse(NirSpecInstrument.NirSpecReadoutPattern.SCIENCE_READOUT_PATTERNS)
                )
        );
    }

    @CosiConstraint
    private void cosiMsaExposures() {
        // Cleared first, so without an MSA configuration the list ends up empty; the base pointing
        // is still computed, which needs a template.
        msaExposures.clear();
        final PointingAndOrient base = getMsaPointingAndOrient();
        if (getMsaConfiguration() != null) {
            final MSA_SLITLET nodPattern = (MSA_SLITLET) this.nodPattern.get();
            if (nodPattern == null) {
                // Without a nod pattern, a single exposure is planned at the zero shutter offset
                // and numbered 0, which leaves its name without an "n" suffix.
                msaExposures.add(getPlannedExposure(base, MsaInstrumentModel.getInstance().shutterOffsetOf(0, 0), 0));
            } else {

                // Don't number the slitlet field if there's only one shutter in the slitlet.
                int i = nodPattern.size() == 1 ? 0 : 1;
                // Each shutter in the slitlet yields one exposure: a 3-shutter slitlet gives
                // numbers 1, 2 and 3, while a 1-shutter slitlet gives only number 0.
                for (ShutterOffset offset : nodPattern.getShutters()) {
                    msaExposures.add(getPlannedExposure(base, offset, i++));
                }
            }
        }
    }

    /**
     * Moves the boresight by the shutter offset and builds the setup from the selected exposure
     * specification and grating/filter. The configuration is cast to PlannedConfiguration, so any
     * other provider type fails here.
     */
    private PlannedExposure getPlannedExposure(PointingAndOrient base, ShutterOffset offset, int number) {
        final MsaCoords boresite = MSA.getInstance().getPointingForShutterOffset(offset, base);
        final PointingAndOrient pointingAndOrient = base.translatedTo(MSA.getInstance(), boresite);
        final Setup setup = new Setup(getExposureSpec(), getGratingFilter());
        setup.setMsaSlitlet(nodPattern.get());
        final PlannedExposure plannedExposure = new PlannedExposure(setup, pointingAndOrient);
        final PlannedConfiguration msaConfig = (PlannedConfiguration) getMsaConfiguration();
        plannedExposure.setConfig(msaConfig);
        plannedExposure.setName(getPlannedExposureName(number));
        plannedExposure.setCandidates(new HashSet<>(getTemplate().getSourceCatalogs()));

        // Target set and metadata are computed only when the configuration asks for them; the
        // metadata uses the untranslated base pointing.
        if (msaConfig.requiresMetaData()) {
             final MsaSearchEngine searchEngine = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance());
            plannedExposure.setTargetSet(searchEngine.calculateTargetSet(plannedExposure.getAllCandidates(), pointingAndOrient, msaConfig.getConfig()));

            // Singleton slitlets are decided from whether the observation's target is an MSA
            // catalog target; with no observation or no target this stays false.
            final boolean singleton = Optional.ofNullable(getObservation())
                    .map(JwstObservation::getTarget)
                    .map(t -> t instanceof MsaCatalogTarget)
                    .map(isMsaCatalogTarget -> MsaSearchEngine.useSingletonSlitlets(getMsaConfiguration(), isMsaCatalogTarget))
                    .orElse(false);
            plannedExposure.setMetaData(searchEngine.calculateMetaData((MsaConfigurationProvider) msaConfig, plannedExposure.getTargetSet(), base, singleton));
        }

        return plannedExposure;
    }

    /**
     * Name is configuration name + "e" + 1-based exposure position + optional "n" + nod number.
     * For example, "C1", the second exposure and nod 3 give "C1e2n3", and nod 0 gives "C1e2". An
     * exposure spec missing from the template list yields "e0".
     */
    private String getPlannedExposureName(int number) {
        final String base = getMsaConfiguration() != null ? getMsaConfiguration().getName() : "";
        final String slitlet = number > 0 ? "n" + number : "";
        final int exposureNumber = 1 + getTemplate().getExposureSpecs().indexOf(getExposureSpec());
        return String.format("%se%d%s", base, exposureNumber, slitlet);
    }

    /**
     * MPT-generated templates only allow the all-closed predefined configuration and restrict nod
     * patterns to those of the template's slitlet. Grating/filters are limited to the template's
     * legal list when it is non-empty; otherwise every grating/filter value is allowed.
     */
    @CosiConstraint
    private void cosiConfigureMptGenerated() {
        final NirSpecMosTemplate template = getTemplate();
        if (template.isMptGenerated()) {
            msaShutters.setLegalPredefinedConfigurations(PredefinedConfiguration.ALLCLOSED);
            if (template.getMsaSlitlet().isPresent()) {
                this.nodPattern.setLegalValues(template.getMsaSlitlet().get().nodPatterns());
            }
        }
        this.gratingFilter.setLegalValues(Optional.ofNullable(getTemplate())
                .filter(NirSpecMosTemplate::isMptGenerated)
                .map(NirSpecMosTemplate::getLegalGratingFilters)
                .filter(legal -> !legal.isEmpty())
                .orElse(Arrays.asList(NirSpecInstrument.NirSpecGratingFilter.values()))
        );
    }

    @CosiConstraint
    private void cosiConfigurePointingField() {

        // The pointing can't be edited for MPT-generated exposures or for solar system targets.
        final boolean isSolarSystemTarget = getTemplate().getObservationTarget() instanceof SolarSystemTarget;
        // Clearing the pointing for solar system targets makes getBaseMsaPointingAndOrient fall
        // back to the template pointing.
        pointing.setEditable(!fMptGenerated && !isSolarSystemTarget);
        if (isSolarSystemTarget) {
            pointing.set(null);
        }
    }

    @CosiConstraint
    private void cosiPrimaryFailedOpenDiagnostic() {
        // Warns when failed-open shutters conflict with planned-open shutters that hold primary
        // (driver) sources.
        ensureFailedOpenDiagnostic(JwstDiagnosticText.FAILED_OPEN_PRIMARY_IMPACTS, this::isPrimarySource);
    }

    @CosiConstraint
    private void cosiFillerFailedOpenDiagnostic() {
        // Same as the primary check, but for shutters holding filler sources.
        ensureFailedOpenDiagnostic(JwstDiagnosticText.FAILED_OPEN_FILLER_IMPACTS, this::isFillerSource);
    }

    /**
     * Keeps the conflicting open shutters that pass the filter and counts their distinct source
     * ids. The warning is active exactly when at least one shutter remains; it is given the
     * configuration, this exposure's number, the source count and the shutter list.
     */
    private void ensureFailedOpenDiagnostic(JwstDiagnosticText type, Predicate<? super ShutterIndex> filter) {
        final List<ShutterIndex> shutters = failedOpenTraceConflicts().keySet().stream().filter(filter).collect(Collectors.toList());
        final List<Integer> ids = shutters.stream()
                .flatMap(shutter -> getSourceForShutter(shutter).map(Stream::of).orElse(Stream.empty()))
                .map(Source::getId)
                .distinct()
                .collect(Collectors.toList());
        DiagnosticManager.ensureDiagnostic(this, type, this, Severity.WARNING, !shutters.isEmpty(),
                getMsaConfiguration(), getNumber(), ids.size(), shutters);
    }

    /**
     * Casts the configuration to PlannedConfiguration; a shutter with no source is never primary.
     */
    private boolean isPrimarySource(ShutterIndex shutter) {
        final Set<Source> drivers = ((PlannedConfiguration) getMsaConfiguration()).getDrivers();
        final Optional<Source> source = getSourceForShutter(shutter);
        return source.isPresent() && drivers.contains(source.get());
    }

    private boolean isFillerSource(ShutterIndex shutter) {
        final Set<Source> fillers = ((PlannedConfiguration) getMsaConfiguration()).getFillers();
        final Optional<Source> source = getSourceForShutter(shutter);
        return source.isPresent() && fillers.contains(source.get());
    }

    /**
     * Reads only the first planned exposure's metadata, so the result is empty when there are no
     * planned exposures, no metadata or no source found for that shutter.
     */
    public Optional<Source> getSourceForShutter(ShutterIndex shutter) {
        final PlannedConfiguration config = (PlannedConfiguration) getMsaConfiguration();
        return getMsaExposures()
                .stream()
                .findFirst()
                .map(PlannedExposure::getMetaData)
                .map(metaData -> metaData.findPrimarySource(List.of(shutter), config));
    }

    public Map<ShutterIndex, List<ShutterIndex>> failedOpenTraceConflicts() {
        // Checked only for custom shutter configurations; any other case has no conflicts.
        if (getMsaConfiguration() != null && getMsaConfiguration().getShutterConfig().isCustomConfiguration()) {
            final Configuration shutterConfig = getMsaConfiguration().getShutterConfig();
            final Set<MsaLocation> failedOpen = MSA.getInstance().failedOpenShutters();
            final ShutterConflictModel conflictModel = getConflictModel();
            final Map<ShutterIndex, List<ShutterIndex>> conflicts = new LinkedHashMap<>();
            // Stays empty when there is no conflict model or the model ignores stuck-open
            // shutters. Otherwise it maps each planned-open location, in universe order, to the
            // failed-open shutters it conflicts with, and open shutters without a conflict get no
            // entry.
            if (conflictModel != null && !conflictModel.ignoreStuckOpenShutters()) {
                MsaLocation.getUniverseStream()
                        .filter(p -> shutterConfig.getShutterState(p).isPlannedOpen())
                        .forEach(open -> {
                            final List<ShutterIndex> shortShutters = getConflicts(open, failedOpen, conflictModel);
                            if (!shortShutters.isEmpty()) {
                                conflicts.put(open, shortShutters);
                            }
                        });
            }
            return conflicts;
        } else {
            return Collections.emptyMap();
        }
    }

    @Override
    public ShutterConflictModel getConflictModel() {
        // Null when there is no MSA configuration; the configuration is cast to
        // PlannedConfiguration.
        return Optional.ofNullable(getMsaConfiguration())
                .map(PlannedConfiguration.class::cast)
                .map(PlannedConfiguration::getShutterConflictModel)
                .map(ShutterConflictModel.class::cast)
                .orElse(null);
    }

    /**
     * Returns the compared shutters, in the set's iteration order, that the conflict model reports
     * as conflicting with p.
     */
    private List<ShutterIndex> getConflicts(MsaLocation p, Set<MsaLocation> shuttersToCompare, ShutterConflictModel conflictModel) {
        assert p != null;
        assert shuttersToCompare != null;
        assert conflictModel != null;
        return shuttersToCompare.stream()
                .filter(shutter -> conflictModel.doShuttersConflict(p, shutter))
                .collect(Collectors.toList());
    }

    @CosiConstraint
    private void cosiFailedClosedPrimaryDiagnostic() {
        // Warns when failed-closed shutters coincide with configuration conflicts that hold
        // primary sources.
        ensureFailedShutterDiagnostic(JwstDiagnosticText.FAILED_CLOSED_PRIMARY_CONFLICTS, this::isPrimarySource);
    }

    @CosiConstraint
    private void cosiFailedClosedFillerDiagnostic() {
        // Same as the primary check, but for shutters holding filler sources.
        ensureFailedShutterDiagnostic(JwstDiagnosticText.FAILED_CLOSED_FILLER_CONFLICTS, this::isFillerSource);
    }

    /**
     * Like ensureFailedOpenDiagnostic, but sources are deduplicated before their ids are taken and
     * the ids are sorted; only the id count is passed on.
     */
    private void ensureFailedShutterDiagnostic(JwstDiagnosticText diagnosticId, Predicate<? super ShutterIndex> filter) {
        final List<ShutterIndex> shutters = failedClosedConflicts().stream().filter(filter).collect(Collectors.toList());
        final List<Integer> ids = shutters.stream()
                .flatMap(shutter -> getSourceForShutter(shutter).map(Stream::of).orElse(Stream.empty()))
                .distinct()
                .map(Source::getId)
                .sorted()
                .collect(Collectors.toList());
        DiagnosticManager.ensureDiagnostic(this, diagnosticId, this, Severity.WARNING, !shutters.isEmpty(),
                getMsaConfiguration(), getNumber(), ids.size(), shutters);
    }

    @CosiConstraint
    private void cosiFailedBackgroundShutterDiagnostic() {
        // Background conflicts are those, from either failure kind, with no source; the warning
        // reports their combined count and both lists.
        final List<ShutterIndex> stuckOpen = failedOpenTraceConflicts().keySet().stream()
                .filter(this::isNoSource)
                .collect(Collectors.toList());
        final List<ShutterIndex> stuckClosed = failedClosedConflicts().stream()
                .filter(this::isNoSource)
                .collect(Collectors.toList());
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.FAILED_BACKGROUND_CONFLICTS, this, Severity.WARNING, !stuckOpen.isEmpty() || !stuckClosed.isEmpty(),
                getMsaConfiguration(), getNumber(), stuckOpen.size() + stuckClosed.size(), stuckOpen, stuckClosed);
    }

    /**
     * Empty unless a custom shutter configuration is set; otherwise returns the Guava intersection
     * of failed-closed shutters with the configuration's conflicts, which is a read-only view.
     */
    public Set<MsaLocation> failedClosedConflicts() {
        if (getMsaConfiguration() == null || !getMsaConfiguration().getShutterConfig().isCustomConfiguration()) {
            return Collections.emptySet();
        } else {
            final Configuration config = getMsaConfiguration().getShutterConfig();
            final Set<MsaLocation> failedClosed = MSA.getInstance().failedClosedShutters();
            return Sets.intersection(failedClosed, config.getConflicts());
        }
    }

    /**
     * True whenever getSourceForShutter is empty, including when no planned exposure or metadata
     * exists yet.
     */
    private boolean isNoSource(ShutterIndex shutter) {
        return !getSourceForShutter(shutter).isPresent();
    }
}
