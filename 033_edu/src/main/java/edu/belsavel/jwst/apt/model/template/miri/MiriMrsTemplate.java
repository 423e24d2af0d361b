/*
 * Holds one short and one long exposure specification for the MRS template inside an
 * included-element container. It fixes the detector to MRS and adds a wavelength field to the
 * acquisition fields it inherits. Both exposures are built once as fields: the creation actions
 * hand back those same instances, and the overridden add keeps them from being inserted twice.
 * Cosi constraints copy the short exposure's readout pattern onto the long one, and raise an error
 * diagnostic while groups times integrations differ between the two. Per-detector accessors route
 * by MiriMrsDetector, while readout pattern, science exposures and data volume are driven mainly
 * by the short exposure.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriMrsDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.miri.MiriMrsTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriMediumResSpectDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRS;

public class MiriMrsTemplate extends MiriTargetAcqTemplate {

    /**
     * Starts as ALL in the constructor and is appended to the inherited properties there, so it
     * appears after the acquisition fields.
     */
    private final CosiConstrainedSelection<MiriWavelength> wavelength = MiriTemplateFieldFactory.makeWavelengthField(this);

    /**
     * The only detector offered for this template, installed as the legal values of the inherited
     * detector field.
     */
    private static final MiriDetector[] LEGAL_DETECTOR = new MiriDetector[] {MRS};

    /**
     * The parent passed is null; the container is attached to this template later in the
     * constructor. Its constraint reads the enclosing template's two exposures, so the check
     * covers them only once they are created and added.
     */
    private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(null) {

        @CosiConstraint
        private void checkExpTimeParameters() {
            final boolean diagNeeded = isDiagNeeded();
            // The diagnostic is keyed by "IntsGroupsCheck" on this container and is shown only
            // while diagNeeded is true.
            DiagnosticManager.ensureDiagnostic(this, "IntsGroupsCheck", this, Diagnostic.ERROR,
                    "The product of the number of groups and integrations must be the same for both Long and Short Detectors.",
                    "MIRI MRS takes data in both the Long and Short detectors simultaneously.  Therefore, the Readout patterns and exposure times must be complementary.  This is achieved by requiring the product of the number of groups and the number of integrations to be the same.",
                    diagNeeded);
        }

        // Example: short 10 groups × 2 integrations = 20 and long 5 × 4 = 20 gives false, so no
        // error; long 5 × 3 = 15 gives true.
        private boolean isDiagNeeded() {

            // Any missing number also raises the diagnostic
            if (shortExposure.getNumberOfGroups() == null || shortExposure.getNumberOfIntegrations() == null || longExposure.getNumberOfGroups() == null || longExposure.getNumberOfIntegrations() == null) {
                return true;
            }

            // Unboxing is reached only after the null check above, so these multiplications cannot
            // fail on a missing value.
            final int shortDetIntsGroups = shortExposure.getNumberOfGroups() * shortExposure.getNumberOfIntegrations();
            final int longDetIntsGroups = longExposure.getNumberOfGroups() * longExposure.getNumberOfIntegrations();

            return shortDetIntsGroups != longDetIntsGroups;
        }

    };

    /**
     * Single instances for the template's lifetime; the creation actions and accessors all return
     * these same objects.
     */
    private final ShortExposure shortExposure = new ShortExposure(this);
    private final LongExposure longExposure = new LongExposure(this);

    /**
     * Public so the form and container can offer "create" entries; each action returns the
     * existing exposure rather than a new one.
     */
    public final CreationAction<ShortExposure> shortExposureCreationAction;
    public final CreationAction<LongExposure> longExposureCreationAction;

    static {
        // Runs once when the class loads, so the MRS form builder is registered before any
        // template of this class is displayed.
        FormFactory.registerFormBuilder(MiriMrsTemplate.class, new MiriMrsTemplateFormBuilder());
    }

    /**
     * Order matters: fields are configured first, the actions and container are wired next, and
     * Cosi initialization runs last, after every constrained field exists.
     */
    public MiriMrsTemplate(String label) {
        super(label);
        detector.set(MRS);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
        wavelength.set(MiriInstrument.MiriWavelength.ALL);
        // The long pattern is never edited directly; synchReadoutPatterns copies it from the short
        // exposure.
        longExposure.readoutPatternField.setEditable(false);

        // Appends a row holding the wavelength field to the properties set by the superclass
        // instead of replacing them.
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{
                new TinaField[]{wavelength}
        }));

        shortExposureCreationAction = new CreationAction<ShortExposure>(
                ShortExposure.class,
                this,
                "Miri Short Exposure Specification",
                JwstObservation.ICON,
                "Create a new Miri Short Exposure Specification"
        ) {
            @Override
            public ShortExposure makeInstance() {
                // Returning the existing field means invoking the action never duplicates the
                // exposure; add then ignores it if it is already contained.
                return shortExposure;
            }
        };

        longExposureCreationAction = new CreationAction<LongExposure>(
                LongExposure.class,
                this,
                "Miri Long Exposure Specification",
                JwstObservation.ICON,
                "Create a new Miri Long Exposure Specification"
        ) {
            @Override
            public LongExposure makeInstance() {
                return longExposure;
            }
        };

        // Exposes both creation actions through the inherited action list.
        fActions = CreationAction.listOf(shortExposureCreationAction, longExposureCreationAction);
        // Goes through the overridden add; the container is not an exposure, so it reaches
        // super.add.
        add(fExposureContainer, true);
        fExposureContainer.add(shortExposure, true);
        fExposureContainer.add(longExposure, true);

        // Must come after all fields and children are set up, because the constraints of this
        // class read them.
        Cosi.completeInitialization(this, MiriMrsTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return fExposureContainer;
    }

    /**
     * Any value other than SHORT, including null, yields the long exposure.
     */
    public MiriMrsExposureSpecification getExposure(MiriMrsDetector detector) {
        if (detector == MiriMrsDetector.SHORT) {
            return shortExposure;
        } else {
            return longExposure;
        }
    }

    @Override
    public List<JwstExposureSpecification> getScienceExposures() {
        List<JwstExposureSpecification> scienceExposureSpecifications = new LinkedList<>();
        // Only the short specification is returned, so counts based on this list see one exposure
        // per MRS observation.
        scienceExposureSpecifications.add(getExposure(MiriMrsDetector.SHORT));

        // in normal science observations we would add a getExposure(MiriMrsDetector.LONG);
        // however in MRS, both the short and long are always on together, so just count it once.

        return scienceExposureSpecifications;
    }

    public MiriWavelength getWavelength() {
        return wavelength.get();
    }

    public String getWavelengthAsString() {
        return wavelength.getValueAsString();
    }

    public void setWavelength(MiriWavelength wave) {
        wavelength.set(wave);
    }

    public MiriDitherSpecification getDither() {
        // Returns null; callers must cope with a missing dither.
        return null;
    }


    /*
    Methods to get/set group and int fields for long/short
     */

    public Integer getNumberOfGroups(MiriMrsDetector det) {
        // As in getExposure, anything other than SHORT, null included, goes to the long exposure.
        if (det == MiriMrsDetector.SHORT) {
            return shortExposure.getNumberOfGroups();
        } else {
            return longExposure.getNumberOfGroups();
        }
    }

    public void setNumberOfGroups(Integer numGroups, MiriMrsDetector det) {
        if (det == MiriMrsDetector.SHORT) {
            shortExposure.setNumberOfGroups(numGroups);
        } else {
            longExposure.setNumberOfGroups(numGroups);
        }
    }

    public String getNumberOfGroupsAsString(MiriMrsDetector det) {
        // Switching on a null enum throws NullPointerException, unlike the if-based accessors
        // above; an unmatched constant returns null.
        switch (det) {
            case SHORT:
                return shortExposure.getNumberOfGroupsAsString();
            case LONG:
                return longExposure.getNumberOfGroupsAsString();
            default:
                return null;
        }
    }

    public void setNumberOfGroupsFromString(String val, MiriMrsDetector det) {
        // A constant other than SHORT or LONG leaves both exposures unchanged; null throws
        // NullPointerException.
        switch (det) {
            case SHORT:
                shortExposure.setNumberOfGroupsFromString(val);
                break;
            case LONG:
                longExposure.setNumberOfGroupsFromString(val);
                break;
        }
    }

    public Integer getNumberOfIntegrations(MiriMrsDetector det) {
        // Same dispatch as getNumberOfGroupsAsString: null throws, and an unmatched constant
        // returns null.
        switch (det) {
            case SHORT:
                return shortExposure.getNumberOfIntegrations();
            case LONG:
                return longExposure.getNumberOfIntegrations();
            default:
                return null;
        }
    }

    public String getNumberOfIntegrationsAsString(MiriMrsDetector det) {
        switch (det) {
            case SHORT:
                return shortExposure.getNumberOfIntegrationsAsString();
            case LONG:
                return longExposure.getNumberOfIntegrationsAsString();
            default:
                return null;
        }
    }

    public void setNumberOfIntegrations(Integer numInts, MiriMrsDetector det) {
        switch (det) {
            case SHORT:
                shortExposure.setNumberOfIntegrations(numInts);
                break;
            case LONG:
                longExposure.setNumberOfIntegrations(numInts);
                break;
        }
    }

    public void setNumberOfIntegrationsFromString(String val, MiriMrsDetector det) {
        switch (det) {
            case SHORT:
                shortExposure.setNumberOfIntegrationsFromString(val);
                break;
            case LONG:
                longExposure.setNumberOfIntegrationsFromString(val);
                break;
        }
    }

    /**
     * Read from the short exposure only, since the long exposure's pattern is a copy kept by
     * synchReadoutPatterns.
     */
    public MiriReadoutPattern getReadoutPattern() {
        return shortExposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString(){
        return shortExposure.getReadoutPatternAsString();
    }

    /**
     * Sets only the short exposure; the long exposure picks the value up when synchReadoutPatterns
     * runs.
     */
    public void setReadoutPattern(MiriReadoutPattern readoutPattern) {
        shortExposure.setReadoutPattern(readoutPattern);
    }

    /**
     * Add the given element to this document.
     *
     * @param element             element to add
     * @param sendModelChangeEvent notify other objects that the model is changed?
     */
    @Override
    public void add(TinaDocumentElement element, boolean sendModelChangeEvent) {
        // Skips an exposure already in the exposure container, because the creation actions hand
        // back the same instance each time.
        if ((element == shortExposure) && fExposureContainer.getChildren().contains(shortExposure)) {
            // Don't bother
        } else if ((element == longExposure) && fExposureContainer.getChildren().contains(longExposure)) {
            // Ditto
        } else {
            // Every other element, and an exposure not yet in the container, is added normally.
            super.add(element, sendModelChangeEvent);
        }
    }

    /*
    Methods to get individual Detector instances for use in form and container
     */
    public MiriMrsExposureSpecification getShortExposure() {
        return shortExposure;
    }

    public MiriMrsExposureSpecification getLongExposure(){
        return longExposure;
    }

    /**
     * Any of the four counts may be null when a field is empty; they are passed on unchanged to
     * the calculator.
     */
    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {

        Integer shortNumberOfGroups = getNumberOfGroups(MiriMrsDetector.SHORT);
        Integer shortNumberOfIntegrations = getNumberOfIntegrations(MiriMrsDetector.SHORT);
        Integer longNumberOfGroups = getNumberOfGroups(MiriMrsDetector.LONG);
        Integer longNumberOfIntegrations = getNumberOfIntegrations(MiriMrsDetector.LONG);
        // The short exposure's pattern stands for both detectors, consistent with
        // synchReadoutPatterns.
        String readoutPattern = getReadoutPatternAsString();
        String wavelength = getWavelengthAsString();

        return new MiriMediumResSpectDvc(shortNumberOfGroups, shortNumberOfIntegrations,
                longNumberOfGroups, longNumberOfIntegrations, readoutPattern, wavelength);
    }

    private void configureEditableFields() {
    }

    @CosiConstraint
    private void cosiConfigureEditableFields() {
        configureEditableFields();
    }

    @CosiConstraint
    private void synchReadoutPatterns() {
        // Copies the short pattern each time the constraint runs, so a change to the short
        // exposure reaches the long one.
        longExposure.setReadoutPattern(shortExposure.getReadoutPattern());
        // Editing is disabled again here as well as in the constructor, keeping the long field
        // read-only whenever the constraint runs.
        longExposure.readoutPatternField.setEditable(false);
    }

    @Override
    public boolean isExpTimeParameterOverridden() { return true; }

    private static class ShortExposure extends MiriMrsExposureSpecification{

        public ShortExposure(MiriMrsTemplate template) {
            // Binds this exposure to the SHORT detector; Cosi initialization runs for this
            // subclass after the superclass constructor.
            super(template, MiriMrsDetector.SHORT);
            Cosi.completeInitialization(this, ShortExposure.class);
        }
    }

    private static class LongExposure extends MiriMrsExposureSpecification{

        public LongExposure(MiriMrsTemplate template) {
            // Same as ShortExposure but bound to LONG.
            super(template, MiriMrsDetector.LONG);
            Cosi.completeInitialization(this, LongExposure.class);
        }
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        // Replaces the aperture preferred by MiriTemplate with a single IFU aperture looked up by
        // name from the shared SIAF.
        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("MIRIFU_FULL_SHCH1CNTR_CH1"));
    }

    @Override
    public SiafEntry getAcqAperture() {
        // The acquisition aperture is looked up by name on each call.
        return JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_TAMRS_CNTR");
    }
}
