/*
 * Models an imaging template whose state is a container of imaging exposure specifications, an
 * embedded dither element, and module and subarray selection fields narrowed to fixed legal lists.
 * The constructor wires these into the document tree in a set order, adds a diagnostic for an
 * empty exposure list, and only then calls Cosi.completeInitialization. The many dither accessors
 * pass straight through to the single dither instance, so the template and the dither never hold
 * separate copies of those values. Data volume comes from per-exposure values gathered by
 * DataVolumeCalcUtil plus the module name. Preferred apertures are looked up by name from the
 * module and subarray pair.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither.IntrascaDitherSize;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamImagingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamImagingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class NirCamImagingTemplate extends NirCamTemplate {

    static {
        // Runs once, when the class is first initialized, so the form factory already has this
        // template's form builder before any instance needs an editor.
        FormFactory.registerFormBuilder(NirCamImagingTemplate.class, new NirCamImagingTemplateFormBuilder<>());
    }

    /**
     * These five subarrays are the only choices offered; getPreferredApertures has a case for each
     * of them.
     */
    private static final NirCamInstrument.NirCamSubarray[] LEGAL_SUBARRAYS = {
            NirCamInstrument.NirCamSubarray.FULL,
            NirCamInstrument.NirCamSubarray.SUB640,
            NirCamInstrument.NirCamSubarray.SUB320,
            NirCamInstrument.NirCamSubarray.SUB160,
            NirCamInstrument.NirCamSubarray.SUB128
    };

    /**
     * Applied to the inherited module field in the constructor; getPreferredApertures has a branch
     * for each of these three modules.
     */
    private static final NirCamInstrument.NirCamModule[] LEGAL_MODULES = {
            NirCamInstrument.NirCamModule.A,
            NirCamInstrument.NirCamModule.B,
            NirCamInstrument.NirCamModule.ALL
    };

    /**
     * The exposure container calls this to create new exposures. makeInstance passes the enclosing
     * template, so every exposure made through the container is bound to this template.
     */
    private final CreationAction<NirCamImagingExposureSpecification> fFactory = new CreationAction<NirCamImagingExposureSpecification>(
            NirCamImagingExposureSpecification.class,
            "New Imaging Filter",
            null,
            "NirCamImagingExposure" //$NON-NLS-1$
    ) {
        @Override
        public NirCamImagingExposureSpecification makeInstance() {
            return new NirCamImagingExposureSpecification(NirCamImagingTemplate.this);
        }
    };

    /**
     * One dither per template; every dither getter and setter below reads or writes this instance,
     * and the constructor adds it as an embedded child.
     */
    private final NirCamImagingDither dither = new NirCamImagingDither();

    /**
     * The factory builds the field with this template as owner; the constructor then limits it to
     * LEGAL_SUBARRAYS.
     */
    private final CosiConstrainedSelection<NirCamInstrument.NirCamSubarray> subarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

    /**
     * Field initializers run in textual order, so fFactory is already set when it is handed to the
     * container here; moving this line above fFactory would pass null.
     */
    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fFactory);

    /**
     * Order matters: the container and dither must be children, and the legal values and
     * properties must be set, before completeInitialization runs. addDiagnosticConstraints reads
     * the container, so it must follow the field initializers.
     */
    public NirCamImagingTemplate(String name) {
        super(name);
        this.add(fImagingExposureContainer, true);
        this.subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
        this.module.setLegalValues(Arrays.asList(LEGAL_MODULES));
        this.setProperties(new TinaField[]{
                module, subarray
        });
        this.add(dither, true);
        this.dither.setEmbedded(true);
        addDiagnosticConstraints();
        // Kept as the last step, after every field, child and constraint is in place.
        Cosi.completeInitialization(this, NirCamImagingTemplate.class);
    }

    /********************************************************************************************/
    /*                                                                                          */
    /*............................................. get/set ....................................*/
    /*                                                                                          */
    /********************************************************************************************/

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        // May return null when no subarray is chosen; getPreferredApertures checks for that case
        // before its switch.
        return subarray.get();
    }

    public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

    public void setSubarray(NirCamInstrument.NirCamSubarray subarray) {
        this.subarray.setValue(subarray);
    }

    @Override
    public NirCamImagingDither getDither() {
        return dither;
    }

    @Override
    public boolean hasDithering() {
        // Null type gives false. Any type other than NONE gives true. NONE gives true only with
        // more than one subpixel position. For example, NONE with 4 positions gives true, while
        // NONE with 1 or null positions gives false.
        return getPrimaryDitherType() != null
                && (getPrimaryDitherType() != NirCamImagingDitherType.NONE
                || getSubpixelPositions() != null && getSubpixelPositions() > 1);
    }

    public NirCamImagingDitherType getPrimaryDitherType() {
        return dither.getPrimaryDitherType();
    }

    public String getPrimaryDitherTypeAsString() {
        return dither.getPrimaryDitherTypeAsString();
    }

    public void setPrimaryDitherType(NirCamImagingDitherType primaryDitherType) {
        dither.setPrimaryDitherType(primaryDitherType);
    }

    public void setPrimaryDitherTypeFromString(String primaryDitherType) {
        dither.setPrimaryDitherTypeFromString(primaryDitherType);
    }

    public NirCamImagingDither.FullPrimaryDithers getFullPrimaryDithers() {
        return dither.getFullPrimaryDithers();
    }

    public String getFullPrimaryDithersAsString() {
        return dither.getFullPrimaryDithersAsString();
    }

    public Integer getPrimaryDithers() {
        return dither.getPrimaryDithers();
    }

    public String getPrimaryDithersAsString() {
        return dither.getPrimaryDithersAsString();
    }

    public void setFullPrimaryDithers(NirCamImagingDither.FullPrimaryDithers fullPrimaryDithers) {
        dither.setFullPrimaryDithers(fullPrimaryDithers);
    }

    public void setFullPrimaryDithersFromString(String fullPrimaryDithers) {
        dither.setFullPrimaryDithersFromString(fullPrimaryDithers);
    }

    public void setPrimaryDithers(Integer primaryDithers) {
        dither.setPrimaryDithers(primaryDithers);
    }

    public void setPrimaryDithersFromString(String primaryDithers) {
        dither.setPrimaryDithersFromString(primaryDithers);
    }

    public NirCamInstrument.NirCamCamera getCamera() {
        return dither.getCamera();
    }

    public String getCameraAsString() {
        return dither.getCameraAsString();
    }

    public void setCamera(NirCamInstrument.NirCamCamera camera) {
        dither.setCamera(camera);
    }

    public void setCameraFromString(String camera) {
        dither.setCameraFromString(camera);
    }

    public IntrascaDitherSize getDitherSize() {
        return dither.getDitherSize();
    }

    public String getDitherSizeAsString() {
        return dither.getDitherSizeAsString();
    }

    public void setDitherSize(IntrascaDitherSize intrascaDitherSize) {
        dither.setDitherSize(intrascaDitherSize);
    }

    public void setDitherSizeFromString(String intrascaDitherSize) {
        dither.setDitherSizeFromString(intrascaDitherSize);
    }

    public Integer getSubpixelPositions() {
        return dither.getSubpixelPositions();
    }

    public String getSubpixelPositionsAsString() {
        return dither.getSubpixelPositionsAsString();
    }

    public void setSubpixelPositions(Integer subpixelPositions) {
        dither.setSubpixelPositions(subpixelPositions);
    }

    public void setSubpixelPositionsFromString(String subpixelPositions) {
        dither.setSubpixelPositionsFromString(subpixelPositions);
    }

    public IncludedElementContainer getExposureContainer() {
        return fImagingExposureContainer;
    }

    @Override
    public List<NirCamImagingExposureSpecification> getExposures() {
        // Returns only the container's children of the exposure class, so other children are not
        // counted. The empty-exposure diagnostic relies on this list.
        return fImagingExposureContainer.getChildren(NirCamImagingExposureSpecification.class, TinaDocumentElement.ALL);
    }

    public void addExposure(NirCamImagingExposureSpecification exposure) {
        // Adds to the same container that fFactory fills from the form, so hand-added and
        // form-created exposures share one list.
        fImagingExposureContainer.add(exposure, true);
    }
    /**
     * The method is protected and is called from the constructor, so an override runs before any
     * subclass field initializers have run. The constraint is registered with the Propagator
     * against the exposure container.
     */
    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            @Override
            public Object[] getDiagStringArgs() {
                // The arguments 1 and "Filters" fill the MIN_NUM_ELEMENTS diagnostic text.
                String typeNames = "Filters";
                return new Object[]{1, typeNames};
            }

            @Override
            public boolean isDiagNeeded() {
                // An empty container gives size 0, so the diagnostic is raised; one or more
                // exposures clear it.
                Integer count = getExposures().size();
                return (count == null || count < 1);
            }
        });

    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // DataVolumeCalcUtil collects per-exposure groups, integrations, readout patterns and
        // pointings from this template. The calculator gets those plus the module name as a
        // string.
        DataVolumeCalcUtil dvc = new DataVolumeCalcUtil(this);
        final String moduleName = this.getModuleAsString();
        return new NirCamImagingDvc(dvc.numGroupsByExp, dvc.numIntegrationsByExp, dvc.subarray, dvc.readoutPatByExp, moduleName, dvc.numPointingsByExp);
    }

    @Override
    public List<SiafEntry> getPreferredApertures(){
        // When either the module or the subarray is unset, the choice falls back to the
        // superclass.
        if (getModule() == null || subarray.get() == null) return super.getPreferredApertures();
        else if (getModule() == NirCamInstrument.NirCamModule.A) {
            // Module A maps each subarray to its NRCA1 centre aperture, and FULL maps to
            // NRCAS_FULL_CNTR; for example, A with SUB320 gives NRCA1_SUB320_CNTR. Each result is
            // a one-element immutable list, and ImmutableList.of throws if getByName yields null.
            switch (subarray.get()) {
                case SUB640:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB640_CNTR"));
                case SUB320:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB320_CNTR"));
                case SUB160:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB160_CNTR"));
                case SUB128:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB128_CNTR"));
                case FULL:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"));
                default:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"));
            }
        } else if (getModule() == NirCamInstrument.NirCamModule.B) {
            // Module B maps subarrays to NRCB1 apertures and FULL to NRCBS_FULL_CNTR; its default
            // branch returns the NRCB1_SUB640_CNTR entry.
            switch (subarray.get()) {
                case SUB640:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCB1_SUB640_CNTR"));
                case SUB320:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCB1_SUB320_CNTR"));
                case SUB160:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCB1_SUB160_CNTR"));
                case SUB128:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCB1_SUB128_CNTR"));
                case FULL:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR"));
                default:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCB1_SUB640_CNTR"));
            }
        } else if (getModule() == NirCamInstrument.NirCamModule.ALL) {
            // ALL uses the same NRCA1 subarray apertures as module A, but FULL gives
            // NRCALL_FULL_CNTR.
            switch (subarray.get()) {
                case SUB640:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB640_CNTR"));
                case SUB320:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB320_CNTR"));
                case SUB160:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB160_CNTR"));
                case SUB128:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB128_CNTR"));
                case FULL:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
                default:
                    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
            }
        } else return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR")); //TODO this should not happen
    }

}
