/*
 * Builds a coarse phasing observation from three containers of NIRCam exposures: in-focus, DHS and
 * defocus. Each container starts with a pre-built base exposure, and the DHS and defocus
 * containers add extra copies with other pupils and dithers. The constructor fills the
 * key-to-container map, unlocks the base exposures' fields and attaches the containers as
 * children; every later lookup goes through that map. Constraint methods keep the in-focus
 * subarray matched to the module and copy readout, group and integration values from each
 * container's first exposure to the rest. Apertures come from SIAF entries chosen by module, and
 * the nested exposure classes read their subarray and aperture back from the template.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.SubFull1;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscCoarsePhasingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WfscCoarsePhasingTemplate extends WfscTemplate {

    /**
     * A and B are the only legal modules, and they are the two named cases that getNumberOfScas
     * and getAperturesInternal handle.
     */
    private static final NirCamInstrument.NirCamModule[] LEGAL_MODULES = {NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B};
    /**
     * DHS and defocus exposures both use FULL; only the in-focus exposure uses a SUB96 DHSPIL
     * subarray, chosen per module.
     */
    private static final NirCamInstrument.NirCamSubarray DHS_SUBARRAY = NirCamInstrument.NirCamSubarray.FULL;
    private static final NirCamInstrument.NirCamSubarray DEFOCUS_SUBARRAY = NirCamInstrument.NirCamSubarray.FULL;
    private static final ImmutableList<NirCamInstrument.NirCamSubarray> LEGAL_INFOCUS_SUBARRAYS = ImmutableList.of(NirCamInstrument.NirCamSubarray.SUB96DHSPILA, NirCamInstrument.NirCamSubarray.SUB96DHSPILB);

    /**
     * Keys into fExposureContainers, one for each exposure group.
     */
    private static final String INFOCUS_KEY = "inFocus";
    private static final String DHS_KEY = "dhs";
    private static final String DEFOCUS_KEY = "8waveDefocus";

    private final CosiConstrainedSelection<NirCamModule> module = NirCamTemplateFieldFactory.makeModuleField(this);
    /**
     * Only the in-focus subarray field has two legal values; the constructor leaves it unset until
     * the module constraint fills it.
     */
    private final CosiConstrainedSelection<NirCamSubarray> subarrayInFocus = WfscTemplateFieldFactory.makeSubarrayField(this, "In Focus Subarray", LEGAL_INFOCUS_SUBARRAYS);
    private final CosiConstrainedSelection<NirCamSubarray> subarrayDhs = WfscTemplateFieldFactory.makeSubarrayField(this, "DHS Subarray", ImmutableList.of(DHS_SUBARRAY));
    private final CosiConstrainedSelection<NirCamSubarray> subarrayDefocus = WfscTemplateFieldFactory.makeSubarrayField(this, "Defocus Subarray", ImmutableList.of(DEFOCUS_SUBARRAY));

    /**
     * Field initializers run after the WfscTemplate constructor returns, so the inherited dithers
     * are read after it has run. These base exposures become the first children of their
     * containers, so the synch constraints copy from them.
     */
    private final InFocusExposureSpecification fInFocusExposure = new InFocusExposureSpecification(this, NirCamInstrument.NirCamPupil.CLEAR, fPositiveDither);
    private final DhsExposureSpecification fDhsExposure = new DhsExposureSpecification(this, NirCamInstrument.NirCamPupil.GDHS0, fNegativeDither);
    private final DefocusExposureSpecification fDefocusExposure = new DefocusExposureSpecification(this, NirCamInstrument.NirCamPupil.WLP8, fNegativeDither);

    /**
     * makeInstance returns the same base exposure on every call rather than a new one; the add
     * override then skips it if it is already a child.
     */
    private final CreationAction<InFocusExposureSpecification> inFocusExposureCreationAction = new CreationAction<InFocusExposureSpecification>(InFocusExposureSpecification.class, this, "New WFSC CP InFocus Exposure Specification", null, "Create a new WFSC CP InFocus Exposure Specification") {
        @Override
        public InFocusExposureSpecification makeInstance() {
            return fInFocusExposure;
        }
    };
    private final CreationAction<DhsExposureSpecification> dhsExposureCreationAction = new CreationAction<DhsExposureSpecification>(DhsExposureSpecification.class, this, "New WFSC CP DHS Exposure Specification", null, "Create a new WFSC CP DHS Exposure Specification") {
        @Override
        public DhsExposureSpecification makeInstance() {
            return fDhsExposure;
        }
    };
    private final CreationAction<DefocusExposureSpecification> defocusExposureCreationAction = new CreationAction<DefocusExposureSpecification>(DefocusExposureSpecification.class, this, "New WFSC CP Defocus Exposure Specification", null, "Create a new WFSC CP Defocus Exposure Specification") {
        @Override
        public DefocusExposureSpecification makeInstance() {
            return fDefocusExposure;
        }
    };

    /**
     * Filled once in the constructor by the add*Exposure methods; a key that is absent makes
     * getExposuresFromContainer throw NullPointerException.
     */
    private final Map<String, IncludedElementContainer> fExposureContainers = new HashMap<>();

    public WfscCoarsePhasingTemplate(String name) {
        super(name);

        module.setLegalValues(Arrays.asList(LEGAL_MODULES));

        // Goes through the overridden add, so nothing happens if the dither is already a child.
        this.add(fPositiveDither, true);

        subarrayInFocus.setEditable(false);
        subarrayInFocus.setRequired(false);

        subarrayDhs.setEditable(false);
        subarrayDhs.setRequired(false);
        // The DHS and defocus subarrays each have a single legal value, which is set here and
        // locked.
        subarrayDhs.setValue(DHS_SUBARRAY);

        subarrayDefocus.setEditable(false);
        subarrayDefocus.setRequired(false);
        subarrayDefocus.setValue(DEFOCUS_SUBARRAY);

        // Unlocks and requires readout, groups and integrations, and unlocks the ETC ID, for the
        // three base exposures only; the extra DHS and defocus copies are never passed here.
        setExposureFieldsEditableAndRequired(fInFocusExposure);
        setExposureFieldsEditableAndRequired(fDhsExposure);
        setExposureFieldsEditableAndRequired(fDefocusExposure);

        // These must run before the adds below, which read the containers back from the map.
        addInFocusExposure();
        addDhsExposures();
        addDefocusExposures();

        add(fExposureContainers.get(INFOCUS_KEY), true);
        add(fExposureContainers.get(DHS_KEY), true);
        add(fExposureContainers.get(DEFOCUS_KEY), true);

        setProperties(new TinaField[]{module, subarrayInFocus, subarrayDhs, subarrayDefocus, (TinaField) fExpectedWfscCommands});
        fActions = List.of(inFocusExposureCreationAction, dhsExposureCreationAction, defocusExposureCreationAction);

        Cosi.completeInitialization(this, WfscCoarsePhasingTemplate.class);
    }

    static {
        // Registers the form builder once, when the class is loaded.
        FormFactory.registerFormBuilder(WfscCoarsePhasingTemplate.class, new WfscCoarsePhasingTemplateFormBuilder());
    }

    private SiafEntry getInFocusAperture() {
        // With a module set this is the SUB96 entry; with no module it is NRCALL_FULL.
        return getAperturesInternal().get(0);
    }

    private SiafEntry getDhsAperture() {
        List<SiafEntry> aperturesInternal = getAperturesInternal();
        // Two entries mean a module was matched, so module B gives NRCB4_DHSPIL. One entry means
        // the NRCALL_FULL fallback, which the in-focus aperture also uses.
        if(aperturesInternal.size() == 2) {
            return aperturesInternal.get(1);
        } else {
            return aperturesInternal.get(0);
        }
    }

    private SiafEntry getDefocusAperture() {
        // Defocus exposures share the DHS aperture.
        return getDhsAperture();
    }

    @Override
    public NirCamSubarray getSubarray() {
        return null; // defined by child exposures
    }

    private NirCamSubarray getInFocusSubarray() {
        return subarrayInFocus.get();
    }

    private String getInFocusSubarrayAsString() {
        return subarrayInFocus.getValueAsString();
    }

    @Override
    public NirCamModule getModule() {
        return module.get();
    }

    @Override
    public String getModuleAsString() {
        return module.getValueAsString();
    }

    @Override
    public void setModule(NirCamInstrument.NirCamModule module) {
        this.module.set(module);
    }

    public IncludedElementContainer getInFocusExposureContainer() {
        return fExposureContainers.get(INFOCUS_KEY);
    }

    public IncludedElementContainer getDhsExposureContainer() {
        return fExposureContainers.get(DHS_KEY);
    }

    public IncludedElementContainer getDefocusExposureContainer() {
        return fExposureContainers.get(DEFOCUS_KEY);
    }

    private List<WfscCoarsePhasingExposureSpecification> getExposuresFromContainer(String type) {
        // Returns every child of the given type in the container; callers treat index 0 as the
        // base exposure.
        return fExposureContainers.get(type).getChildren(WfscCoarsePhasingExposureSpecification.class, TinaDocumentElement.ALL);
    }

    private WfscCoarsePhasingExposureSpecification getFirstExposureFromContainer(String type) {
        // Throws IndexOutOfBoundsException if the container holds no exposure.
        return getExposuresFromContainer(type).get(0);
    }

    public WfscCoarsePhasingExposureSpecification getInFocusExposure() {
        return getFirstExposureFromContainer(INFOCUS_KEY);
    }

    public WfscCoarsePhasingExposureSpecification getDhsExposure() {
        return getFirstExposureFromContainer(DHS_KEY);
    }

    public WfscCoarsePhasingExposureSpecification getDefocusExposure() {
        return getFirstExposureFromContainer(DEFOCUS_KEY);
    }

    public List<WfscCoarsePhasingExposureSpecification> getAllInFocusExposures() {
        return getExposuresFromContainer(INFOCUS_KEY);
    }

    public List<WfscCoarsePhasingExposureSpecification> getAllDhsExposures() {
        return getExposuresFromContainer(DHS_KEY);
    }

    public List<WfscCoarsePhasingExposureSpecification> getAllDefocusExposures() {
        return getExposuresFromContainer(DEFOCUS_KEY);
    }

    @Override
    public NirCamDither getDither() {
        // The template-level dither is the positive one, which is also the dither given to the
        // in-focus exposure.
        return fPositiveDither;
    }

    @Override
    public boolean hasDithering() {
        // Dithering counts only when the positive dither's primary type is WFSC.
        return fPositiveDither.getPrimaryDitherType() == NirCamImagingDitherType.WFSC;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    @Override
    public void add(TinaDocumentElement toAdd, boolean recursivelyCheckForOld) {
        // Skips elements already present, so adding the same dither, container or pre-built
        // exposure again creates no duplicate child.
        if (!this.getChildren().contains(toAdd)) {
            super.add(toAdd, recursivelyCheckForOld);
        }
    }

    private void setExposureFieldsEditableAndRequired(WfscCoarsePhasingExposureSpecification exposure) {
        exposure.setReadoutPatternEditable();
        exposure.setReadoutPatternRequired();
        exposure.setNumGroupsEditable();
        exposure.setNumGroupsRequired();
        exposure.setNumIntsEditable();
        exposure.setNumIntsRequired();
        exposure.setEtcIdEditable();
    }

    @Override
    public Integer getNumberOfScas() {
        // Returns null when no module is chosen yet. Both legal modules give 5, and any other
        // specified value throws instead of returning a count.
        if (module.isSpecified()) {
            if (getModule() == NirCamModule.A) return 5;
            if (getModule() == NirCamModule.B) return 5;
            else throw new IllegalArgumentException("This function does not support the module value: " +
                    "\"" + getModuleAsString() + "\". " + "If it is a legal value, getNumberOfScas() needs to be " +
                    "updated.");
        } else return null;
    }

    private void addInFocusExposure() {
        IncludedElementContainer exposureContainer = new IncludedElementContainer(null);
        exposureContainer.add(fInFocusExposure, true);

        fExposureContainers.put(INFOCUS_KEY, exposureContainer);
    }

    private void addDhsExposures() {
        IncludedElementContainer exposureContainer = new IncludedElementContainer(null);
        exposureContainer.add(fDhsExposure, true);

        // Builds a dither chain: starting from the base DHS dither, each copy gets the next
        // swapDither result. The loop runs for ii = 1, 2 and 3, so with the base the container
        // holds four exposures with pupils GDHS0, GDHS0, GDHS60 and GDHS60.
        WfscPhasingDither dither = swapDither(fDhsExposure.getDither());
        for (int ii = 1; ii < 4; ii++) {
            NirCamPupil newPupil;
            if (ii == 1) {
                newPupil = NirCamPupil.GDHS0;
            } else {
                newPupil = NirCamPupil.GDHS60;
            }
            exposureContainer.add(new DhsExposureSpecification(this, newPupil, dither), true);
            dither = swapDither(dither);
        }

        fExposureContainers.put(DHS_KEY, exposureContainer);
    }

    private void addDefocusExposures() {
        IncludedElementContainer exposureContainer = new IncludedElementContainer(null);
        exposureContainer.add(fDefocusExposure, true);

        // Starts from the base DHS exposure's dither, which is the same fNegativeDither the base
        // defocus exposure holds. The WLM8 copy gets one swapDither of it, so the container ends
        // with two exposures, WLP8 then WLM8.
        WfscPhasingDither dither = swapDither(fDhsExposure.getDither());
        exposureContainer.add(new DefocusExposureSpecification(this, NirCamPupil.WLM8, dither), true);

        fExposureContainers.put(DEFOCUS_KEY, exposureContainer);
    }

    @Override
    public int getMirrorMoveOverhead() {
        // Without wavefront control there are no mirror moves, so the overhead is zero.
        if (!hasWavefrontControl()) {
            return 0;
        }
        // Three guide-star long reacquisitions per mirror move, plus T_MIRROR_MOVE per expected
        // command, rounded up. For example, a reacquisition overhead of 10.5 and 2 commands with a
        // move time of 4 give 31.5 + 8 = 39.5, returned as 40.
        int numResetsPerMirrorMove = 3;
        double resetOverhead = numResetsPerMirrorMove * sPRD.getGSLongReacqOverhead();
        return (int) Math.ceil(resetOverhead + getExpectedWfscCommands() * T_MIRROR_MOVE);
    }

    @Override
    public int computeSubarrayConfigOverhead() {
        // Twice the base subarray configuration duration.
        return NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR * 2;
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // Return FULL aperture if no module selected
        if(getModule() == null) {
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
        }

        List<SiafEntry> aperturesInternal = null;
        SiafEntries siaf = PrdManager.getInstance().getSiaf();
        // Each module yields a pair ordered SUB96 first and full DHSPIL second; getInFocusAperture
        // and getDhsAperture depend on that order.
        switch (getModule()) {
            case A:
                aperturesInternal = ImmutableList.of(
                        siaf.getByName("NRCA3_DHSPIL_SUB96"),
                        siaf.getByName("NRCA3_DHSPIL")
                );
                break;
            case B:
                aperturesInternal = ImmutableList.of(
                        siaf.getByName("NRCB4_DHSPIL_SUB96"),
                        siaf.getByName("NRCB4_DHSPIL")
                );
                break;
            default:
                // Any other module falls back to a single NRCALL_FULL entry, as in the null case.
                aperturesInternal = ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
                break;
        }

        return aperturesInternal;
    }

    @CosiConstraint
    private void updateInFocusSubarrayConstraint() {
        // A and B each map to their own SUB96 DHSPIL subarray; any other value, including none,
        // leaves the field as it was.
        if (module.getValue() == NirCamModule.B) {
            subarrayInFocus.setValue(NirCamSubarray.SUB96DHSPILB);
        } else if (module.getValue() == NirCamModule.A) {
            subarrayInFocus.setValue(NirCamSubarray.SUB96DHSPILA);
        }
    }

    /**
     * Synchs the values in the DHS exposures so they're all equal
     */
    @CosiConstraint
    private void synchDhsReadoutPatterns() {
        // The first DHS exposure is the master, and each later one receives its readout pattern.
        // An empty container would make get(0) throw.
        List<WfscCoarsePhasingExposureSpecification> dhsExposures = getAllDhsExposures();
        NirCamReadoutPattern synchValue = dhsExposures.get(0).getReadoutPattern();

        dhsExposures.stream()
                .skip(1)
                .forEach(exposure -> exposure.setReadoutPattern(synchValue));
    }

    @CosiConstraint
    private void synchDhsGroups() {
        List<WfscCoarsePhasingExposureSpecification> dhsExposures = getAllDhsExposures();
        // Same rule for groups: the first exposure's value, null included, is copied to all the
        // others.
        Integer synchValue = dhsExposures.get(0).getNumberOfGroups();

        dhsExposures.stream()
                .skip(1)
                .forEach(exposure -> exposure.setNumberOfGroups(synchValue));
    }

    @CosiConstraint
    private void synchDhsIntegrations() {
        List<WfscCoarsePhasingExposureSpecification> dhsExposures = getAllDhsExposures();
        // Same first-is-master copy for the number of integrations.
        Integer synchValue = dhsExposures.get(0).getNumberOfIntegrations();

        dhsExposures.stream()
                .skip(1)
                .forEach(exposure -> exposure.setNumberOfIntegrations(synchValue));
    }

    /**
     * Synchs the values in the Defocus exposures so they're all equal
     */
    @CosiConstraint
    private void synchDefocusReadoutPatterns() {
        // Defocus uses the same first-is-master rule; as built here, it copies from the WLP8
        // exposure to the WLM8 one.
        List<WfscCoarsePhasingExposureSpecification> defocusExposures = getAllDefocusExposures();
        NirCamReadoutPattern synchValue = defocusExposures.get(0).getReadoutPattern();

        defocusExposures.stream()
                .skip(1)
                .forEach(exposure -> exposure.setReadoutPattern(synchValue));
    }

    @CosiConstraint
    private void synchDefocusGroups() {
        List<WfscCoarsePhasingExposureSpecification> defocusExposures = getAllDefocusExposures();
        Integer synchValue = defocusExposures.get(0).getNumberOfGroups();

        defocusExposures.stream()
                .skip(1)
                .forEach(exposure -> exposure.setNumberOfGroups(synchValue));
    }

    @CosiConstraint
    private void synchDefocusIntegrations() {
        List<WfscCoarsePhasingExposureSpecification> defocusExposures = getAllDefocusExposures();
        Integer synchValue = defocusExposures.get(0).getNumberOfIntegrations();

        defocusExposures.stream()
                .skip(1)
                .forEach(exposure -> exposure.setNumberOfIntegrations(synchValue));
    }

    /**
     * In-focus exposures use F212N and the subarray that follows the template's module. After the
     * parent constructor runs, this constructor replaces the inherited Full4 readout list with
     * SubFull1 RAPID and BRIGHT1.
     */
    private static final class InFocusExposureSpecification extends WfscCoarsePhasingExposureSpecification {
        public InFocusExposureSpecification(WfscCoarsePhasingTemplate template, NirCamPupil pupil, WfscPhasingDither dither) {
            super(template, NirCamFilter.F212N, pupil, dither);
            readoutPatternField.setLegalValues(List.of(SubFull1.RAPID, SubFull1.BRIGHT1));

            Cosi.completeInitialization(this, InFocusExposureSpecification.class);
        }

        @Override
        public NirCamSubarray getSubarray() {
            // Reads the template's subarrayInFocus, so it changes whenever the module constraint
            // changes that field.
            return getTemplate().getInFocusSubarray();
        }

        @Override
        public String getSubarrayAsString() {
            return getTemplate().getInFocusSubarrayAsString();
        }

        @Override
        protected SiafEntry getDefaultAperture() {
            return getTemplate().getInFocusAperture();
        }

        @Override
        public Integer getNumberOfScas() {
            // Fixed at one detector, unlike the template's count of 5.
            return 1;
        }
    }

    /**
     * DHS exposures use F150W2, the FULL subarray and the DHS aperture.
     */
    private static final class DhsExposureSpecification extends WfscCoarsePhasingExposureSpecification {
        public DhsExposureSpecification(WfscCoarsePhasingTemplate template, NirCamPupil pupil, WfscPhasingDither dither) {
            super(template, NirCamFilter.F150W2, pupil, dither);

            Cosi.completeInitialization(this, DhsExposureSpecification.class);
        }

        @Override
        public NirCamSubarray getSubarray() {
            return DHS_SUBARRAY;
        }

        @Override
        public String getSubarrayAsString() {
            // Returns the id of FULL, since the subarray here is a constant.
            return getSubarray().getId();
        }

        @Override
        protected SiafEntry getDefaultAperture() {
            return getTemplate().getDhsAperture();
        }
    }

    /**
     * Defocus exposures use F212N and FULL, and get the DHS aperture through getDefocusAperture.
     */
    private static final class DefocusExposureSpecification extends WfscCoarsePhasingExposureSpecification {
        public DefocusExposureSpecification(WfscCoarsePhasingTemplate template, NirCamPupil pupil, WfscPhasingDither dither) {
            super(template, NirCamFilter.F212N, pupil, dither);

            Cosi.completeInitialization(this, DefocusExposureSpecification.class);
        }

        @Override
        public NirCamSubarray getSubarray() {
            return DEFOCUS_SUBARRAY;
        }

        @Override
        public String getSubarrayAsString() {
            return getSubarray().getId();
        }

        @Override
        protected SiafEntry getDefaultAperture() {
            return getTemplate().getDefocusAperture();
        }
    }
}
