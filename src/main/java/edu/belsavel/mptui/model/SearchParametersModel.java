/*
 * Holds the search-parameter settings (weights, Monte-Carlo shuffles, spectral-overlap map and
 * threshold, configuration count, stuck-open and multi-source flags) and bundles them into a
 * SearchParametersSpecification. Defaults come from PointingSetup (pointing mode, dither offsets),
 * SlitSearchModel (slit sources) and GratingFilterModel (selected gratings, contamination). Cosi
 * constraints keep the configuration count at its mode default, make shuffles required under
 * Monte-Carlo, raise warnings, and, outside developer mode, choose the shutter-offset map from the
 * gratings. Loading a context copies the stored specification and enables editing, while a null
 * context disables it.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.prd.Grating;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.SearchParametersFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.SystemProperties;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.stream.Collectors;

/**
 * Maintains the state of the search parameters component.
 */
public class SearchParametersModel extends MptUIModelImpl {

    public static final String USE_WEIGHTS = "Use Weights";
    public static final String ENABLE_MONTECARLO = "Enable Monte-Carlo";
    public static final String MONTECARLO_SHUFFLES = "Monte-Carlo Shuffles";
    public static final String SPECTRAL_OVERLAP_SHUTTER_OFFSET_FILE = "Spectral Overlap Shutter Offset File";
    public static final String SPECTRAL_OVERLAP_THRESHOLD = "Spectral Overlap Threshold";

    public static final String NUMBER_OF_CONFIGS = "Number of configurations";
    public static final String IGNORE_STUCK_OPEN = "Allow sources in areas affected by stuck open shutters";
    public static final String ALLOW_MULTI_SOURCE_SHUTTERS = "Allow the opening of shutters containing multiple sources";
    public static final int DEFAULT_SHUFFLES = 10;
    /**
     * This is a blank final, assigned in the static block from JwstPrdManager when the class
     * loads.
     */
    public static final double DEFAULT_THRESHOLD;

    final CosiBooleanField fUseWeights = new CosiBooleanField(this, USE_WEIGHTS, false);
    final CosiBooleanField fEnableMonteCarlo = new CosiBooleanField(this, ENABLE_MONTECARLO, false);
    /**
     * Shuffles range from 1 to 100. The field starts as not required, and checkMonteCarlo makes it
     * required while Monte-Carlo is enabled.
     */
    final CosiTinaField<Integer> fMonteCarloShuffles = new CosiConstrainedInt(this, MONTECARLO_SHUFFLES, false, 1, 100);
    /**
     * The legal values are every MsaShutterOffsetMap constant.
     */
    private final CosiConstrainedSelection<MsaShutterOffsetMap> fSpectralOverlapShutterOffsetMap = CosiConstrainedSelection.<MsaShutterOffsetMap>builder(this, SPECTRAL_OVERLAP_SHUTTER_OFFSET_FILE, SystemProperties.isDeveloperMode())
            .setLegalValues(MsaShutterOffsetMap.values()).build();
    /**
     * The threshold is bounded from 0.1 to 10.
     */
    private final CosiConstrainedDouble fSpectralOverlapThreshold = new CosiConstrainedDouble(this, SPECTRAL_OVERLAP_THRESHOLD, true, 0.1, 10.);

    /**
     * The configuration count must be at least 1 and has no upper bound.
     */
    final CosiTinaField<Integer> fNumberOfConfigurations = new CosiConstrainedInt(this, NUMBER_OF_CONFIGS, false, 1, null);
    private final CosiBooleanField fIgnoreStuckOpen = new CosiBooleanField(this, IGNORE_STUCK_OPEN, false);
    private final CosiBooleanField fAllowMultiSourceShutters = new CosiBooleanField(this, ALLOW_MULTI_SOURCE_SHUTTERS, false);

    private final PointingSetup fPointingModel;
    private final GratingFilterModel fGratingModel;
    private final SlitSearchModel fSlitSearchModel;

    public SearchParametersModel(SlitSearchModel slitSearchModel, PointingSetup pointingSetup, GratingFilterModel gratingFilter) {
        // These collaborators are assigned before the defaults below, because
        // getDefaultNumberOfConfigs reads the pointing and slit-search models.
        fSlitSearchModel = slitSearchModel;
        fPointingModel = pointingSetup;
        fGratingModel = gratingFilter;

        setProperties(fUseWeights, fEnableMonteCarlo, fMonteCarloShuffles, fSpectralOverlapThreshold,
                fSpectralOverlapShutterOffsetMap, fNumberOfConfigurations, fIgnoreStuckOpen, fAllowMultiSourceShutters);

        // The constructor sets initial defaults after registering the fields. The threshold
        // default is already available because the static initializer runs before any instance is
        // built.
        fMonteCarloShuffles.set(DEFAULT_SHUFFLES);
        fSpectralOverlapThreshold.set(DEFAULT_THRESHOLD);
        fNumberOfConfigurations.set(getDefaultNumberOfConfigs());

        Cosi.completeInitialization(this, SearchParametersModel.class);
    }

    static {
        FormFactory.registerFormBuilder(SearchParametersModel.class, new SearchParametersFormBuilder());
        DEFAULT_THRESHOLD = JwstPrdManager.getInstance().getSpectralOverlapThreshold();
    }

    public boolean isUseWeights() {
        return fUseWeights.get();
    }

    private boolean isMosFsMode() {
        return fPointingModel.isMosFsMode();
    }

    private boolean isFixedPointingMode() {
        return fPointingModel.isFixedPointingMode();
    }

    private boolean isFixedDither() {
        return fPointingModel.isFixedDither();
    }

    public boolean isUseMonteCarlo() {
        return fEnableMonteCarlo.get();
    }

    private Integer numberOfDitherPoints() {
        // With a fixed dither, the count is the number of offsets (3 offsets gives 3). Otherwise
        // it is 1.
        return isFixedDither() ? fPointingModel.getFixedDitherOffsets().size() : 1;
    }

    public SearchParametersSpecification getSpecification() {
        Boolean useWeights = fUseWeights.get();
        Boolean enableMonteCarlo = fEnableMonteCarlo.get();
        Integer monteCarloShuffles = fMonteCarloShuffles.get();
        Double spectralOverlapThreshold = fSpectralOverlapThreshold.getValue();
        MsaShutterOffsetMap spectralOverlapShutterOffsetMap = fSpectralOverlapShutterOffsetMap.get();
        Integer numberOfConfigurations = fNumberOfConfigurations.get();
        Boolean ignoreStuckOpen = fIgnoreStuckOpen.get();
        Boolean allowMultiSourceShutters = fAllowMultiSourceShutters.get();

        return new SearchParametersSpecification(useWeights,
                enableMonteCarlo,
                monteCarloShuffles,
                spectralOverlapThreshold,
                spectralOverlapShutterOffsetMap,
                numberOfConfigurations,
                ignoreStuckOpen,
                allowMultiSourceShutters);
    }

    /**
     * Selecting a map also replaces the threshold with that map's own threshold.
     */
    void setShutterOffsetMap(MsaShutterOffsetMap aSelectedOffsetMap) {
        fSpectralOverlapShutterOffsetMap.set(aSelectedOffsetMap);
        fSpectralOverlapThreshold.setValue(aSelectedOffsetMap.getThreshold());
    }

    /**
     * Returns the default number of configurations for the source placement.
     */
    public Integer getDefaultNumberOfConfigs() {
        // A switch expression over the enum with no default must be exhaustive. GRID_SEARCH uses
        // dither points, MOS_FS uses the number of slit sources, and FIXED_POINTING uses the
        // number of fixed pointings.
        return switch (fPointingModel.getPointingMode()) {
            case GRID_SEARCH -> numberOfDitherPoints();
            case MOS_FS -> fSlitSearchModel.getSlitSources().size();
            case FIXED_POINTING -> fPointingModel.getNumberOfFixedPointings();
        };
    }

    @Override
    public void updateFromContext(MptUIContext aContext) {
        var searchParametersSpec = aContext.getPlannerState().getSearchParameters();
        if (searchParametersSpec != null) {
            fUseWeights.set(searchParametersSpec.getUseWeights());
            fEnableMonteCarlo.set(searchParametersSpec.getEnableMonteCarlo());
            fMonteCarloShuffles.set(searchParametersSpec.getMonteCarloShuffles());
            fNumberOfConfigurations.set(searchParametersSpec.getNumberOfConfigurations());
            fIgnoreStuckOpen.set(searchParametersSpec.getIgnoreStuckOpen());
            fAllowMultiSourceShutters.set(searchParametersSpec.getAllowMultiSourceShutters());

            // Threshold and map are restored only in developer mode. Otherwise cosiSpectralOverlap
            // derives them from the selected gratings.
            if (SystemProperties.isDeveloperMode()) {
                fSpectralOverlapThreshold.setValue(searchParametersSpec.getSpectralOverlapThreshold());
                fSpectralOverlapShutterOffsetMap.set(searchParametersSpec.getSpectralOverlapShutterOffsetMap());
            }
        }
        // Editing is enabled even when the context holds no stored specification.
        setEditable(true);
    }

    @Override
    public void updateOnNullContext() {
        setEditable(false);
    }

    @CosiConstraint(priority = 20)
    private void checkWeightsMonteCarlo() {
        // The warning is attached to fUseWeights and references fEnableMonteCarlo. Its presence is
        // governed by whether both options are on.
        boolean set = isUseMonteCarlo() && isUseWeights();
        DiagnosticManager.ensureDiagnostic(fUseWeights, MptDiagnosticText.USE_WEIGHTS_MONTE_CARLO, fEnableMonteCarlo, Diagnostic.WARNING, set);
    }

    @CosiConstraint(priority = 40)
    private void checkMonteCarlo() {
        fMonteCarloShuffles.setRequired(isUseMonteCarlo());
    }

    /**
     * Resets the number of configurations to its default and updates whether it can be edited.
     */
    @CosiConstraint(priority = 40)
    private void cosiUpdateConfig() {
        // Each run overwrites any user-entered count with the mode default. The field is editable
        // only when the mode is neither fixed pointing nor MOS/FS.
        int defaults = getDefaultNumberOfConfigs();
        fNumberOfConfigurations.set(defaults);
        fNumberOfConfigurations.setEditable(!isFixedPointingMode() && !isMosFsMode());
    }

    // DIAGNOSTICS

    @CosiConstraint(priority = 20)
    private void checkConfigs() {
        // The zero check short-circuits before the modulo, so a zero default never divides.
        // Example: default 4 with 6 entered gives 6 % 4 = 2, which triggers the warning, while 8
        // gives 0 and no warning.
        boolean set = fNumberOfConfigurations.isSpecified()
                && getDefaultNumberOfConfigs() != 0
                && fNumberOfConfigurations.get() % getDefaultNumberOfConfigs() != 0;
        DiagnosticManager.ensureDiagnostic(fNumberOfConfigurations, MptDiagnosticText.CONFIG_NOT_MULTIPLE, fNumberOfConfigurations, Diagnostic.WARNING, set);
    }

    @CosiConstraint
    private void cosiSpectralOverlap() {
        // In developer mode the map and threshold are left to the user, so this constraint does
        // nothing.
        if (!SystemProperties.isDeveloperMode()) {
            // The lookup uses the selected grating names and the contamination flag. If no map
            // matches, both the map and the threshold become null.
            var maybeShutterOffset = MsaShutterOffsetMap.getMsaShutterOffsetMap(fGratingModel.getSelectedGratings().stream().map(Grating::name).collect(Collectors.toList()), fGratingModel.allowContamination());
            fSpectralOverlapShutterOffsetMap.set(maybeShutterOffset.orElse(null));
            fSpectralOverlapThreshold.setValue(maybeShutterOffset.map(MsaShutterOffsetMap::getThreshold).orElse(null));
        }
    }
}
