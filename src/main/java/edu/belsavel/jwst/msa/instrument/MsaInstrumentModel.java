/*
 * Supplies the MSA-specific parts of the instrument model as a singleton. It hands out the MSA
 * geometry, builds modifiable shutter configurations and masks, maps quadrant indices to
 * MsaLocation values, and assembles a shutter conflict model from a planner specification. Grating
 * filter and slitlet parsing go to an InstrumentFactory, which must be installed with
 * setInstrumentFactory before either lookup is called.
 */
package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;

import java.util.stream.Stream;

public class MsaInstrumentModel implements InstrumentModel<MsaLocation> {
    /**
     * Created eagerly, and the private constructor keeps it the only instance.
     */
    private static final MsaInstrumentModel INSTANCE = new MsaInstrumentModel();
    private InstrumentFactory fInstrumentFactory;

    private MsaInstrumentModel() {
    }

    public MsaModel<MsaLocation> msaModel() {
        return MSA.getInstance();
    }

    public static MsaInstrumentModel getInstance() {
        return INSTANCE;
    }

    public Configuration.ModifiableConfiguration makeConfiguration(String stateVersion) {
        // Starts from the configuration MSA returns for the version, which is the current one when
        // the version is null.
        return new ArrayConfiguration(msaModel().getConfiguration(stateVersion));
    }

    public Configuration.ModifiableConfiguration copyConfiguration(Configuration configuration) {
        return new ArrayConfiguration(configuration, true);
    }

    public Mask makeMaskForConfiguration(Configuration configuration, MsaShutterConflictModel msaShutterConflictModel) {
        return new MsaMask(configuration, msaShutterConflictModel);
    }

    public MsaShutterConflictModel makeShutterConflictModel(PlannerSpecification plannerSpecification) {
        // Stays null unless the planner supplies both a spectral-overlap offset map and a
        // threshold.
        MsaShutterOffsetModel shutterOffsetModel = null;

        if (plannerSpecification != null && plannerSpecification.getSearchParameters() != null) {
            final SearchParametersSpecification searchParameters = plannerSpecification.getSearchParameters();
            if (searchParameters.getSpectralOverlapShutterOffsetMap() != null
                    && searchParameters.getSpectralOverlapThreshold() != null) {
                shutterOffsetModel = new MsaShutterOffsetModel(searchParameters.getSpectralOverlapShutterOffsetMap(),
                        searchParameters.getSpectralOverlapThreshold().floatValue());
            }
        }

        // Built even for a null specification, in which case none of the settings below are
        // applied.
        ShutterConflictModel model = new ShutterConflictModel(shutterOffsetModel);
        if (plannerSpecification != null && plannerSpecification.getGratingSpecification() != null) {
            // Add multiplexing specification
            plannerSpecification.getGratingSpecification().getMultiplexingMinimum().ifPresent(model::setMultiplexingLimit);
        }
        if (plannerSpecification != null && plannerSpecification.getSearchParameters() != null) {
            SearchParametersSpecification searchParametersSpecification = plannerSpecification.getSearchParameters();
            // Allow knowingly ignoring stuck-open shutters
            model.setIgnoreStuckOpenShutters(searchParametersSpecification.getIgnoreStuckOpen());
        }

        return model;
    }

    @Override
    public MsaLocation shutterIndexOf(int quadrant, int bigIndex) {
        return MsaLocation.getLocation(quadrant, bigIndex);
    }

    @Override
    public MsaLocation shutterIndexOf(int quadrant, int dispersion, int spatial) {
        return MsaLocation.getLocation(quadrant, dispersion, spatial);
    }

    public InstrumentModel.ShutterOffset shutterOffsetOf(int dispersion, int spatial) {
        return new MsaShutterOffset(dispersion, spatial);
    }

    @Override
    public Stream<MsaLocation> locations() {
        // The same universe stream that MSA scans for stuck shutters.
        return MsaLocation.getUniverseStream();
    }

    public GratingFilter getGratingFilter(String stringRepresentation) {
        // Throws NullPointerException if setInstrumentFactory has not been called yet.
        return fInstrumentFactory.getGratingFilter(stringRepresentation);
    }

    public MsaSlitlet getMsaSlitlet(String stringRepresentation) {
        return fInstrumentFactory.getMsaSlitlet(stringRepresentation);
    }

    public interface InstrumentFactory {
        GratingFilter getGratingFilter(String stringRepresentation);

        MsaSlitlet getMsaSlitlet(String stringRepresentation);
    }

    /**
     * Replaces any earlier factory, and both lookups use whichever factory was set last.
     */
    public void setInstrumentFactory(InstrumentFactory factory) {
        this.fInstrumentFactory = factory;
    }
}
