package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamCoronTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamCoronagraphicImagingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;

/**
 * <p>
 * Template layout of NIRcam Coronagraphy observation, where the template contains
 * the mask and the exposures/observations within the template contain the filters
 * to be exposed; up to 6 exposures can be defined.
 *  
 *  
 */
public class NirCamCoronTemplate extends NirCamTargetAcqTemplate {

    /**
     * Factory the container uses to create new exposures, each bound to this template.
     */
    private final CreationAction<NirCamCoronExposureSpecification> fCoronExpFactory = new CreationAction<NirCamCoronExposureSpecification>(NirCamCoronExposureSpecification.class, "New Coron Filter", null, "NirCamCoron") {
        @Override
        public NirCamCoronExposureSpecification makeInstance() {
            return new NirCamCoronExposureSpecification(NirCamCoronTemplate.this);
        }
    };

    /*
     * Required fields for Coronographic template
     */
    private final CosiConstrainedSelection<NirCamInstrument.NirCamCoronMask> coronMask = NirCamTemplateFieldFactory.makeCoronMaskField(this);

    /*
     * Required containers
     */
    private final IncludedElementContainer fCoronExposureContainer = new IncludedElementContainer(fCoronExpFactory);

    /**
     * Upper bound on exposures checked by the ELEMENT_COUNT diagnostic; the lower bound is 1.
     */
    private static final int MAX_FILTERS = 6;

    static {
        FormFactory.registerFormBuilder(NirCamCoronTemplate.class, new NirCamCoronTemplateFormBuilder<>());
    }

    public NirCamCoronTemplate(String name) {
        super(name);
        // Container must be added before properties and constraints, which refer to
        // getExposureContainer().
        add(fCoronExposureContainer, true);

        // Puts the mask field first, ahead of the fields set up by the superclass.
        setProperties((TinaField[]) ArrayUtils.addArrays(new TinaField[] { coronMask }, getProperties()));

        // Module is derived from the mask, so it is not required
        module.setRequired(false);

        // Acquisition filter not selectable for a coronographic template
        acqFilter.setEditable(false);

        addDiagnosticConstraints();
        // Called last so all fields and diagnostics exist before CoSI initialization.
        Cosi.completeInitialization(this, NirCamCoronTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return fCoronExposureContainer;
    }

    /**
     * Returns the NIRCam mask in the template. As observations can only use
     * those filters that pair with the mask there is no method for returning
     * the filter.
     */
    public NirCamInstrument.NirCamCoronMask getCoronMask() {
        return coronMask.get();
    }

    public String getCoronMaskAsString() {
        return coronMask.getValueAsString();
    }

    public void setCoronMask(NirCamInstrument.NirCamCoronMask mask) {
        coronMask.set(mask);
    }

    /**
     * Return the module for a Coronagraphic Template, as given by the mask.
     */
    @Override
    public NirCamInstrument.NirCamModule getModule() {
        // The null check on the field itself guards calls made during superclass construction,
        // before coronMask is assigned.
        if ((coronMask == null) || (coronMask.get() == null)) {
            return null;
        } else {
            return coronMask.get().getModule();
        }
    }

    @Override
    public void setModule(NirCamInstrument.NirCamModule module) {
        // Module always follows the mask, so direct setting is rejected.
        throw new UnsupportedOperationException("Module is derived for this Template and should not be set.");
    }

    @Override
    public List<NirCamCoronExposureSpecification> getExposures() {
        return fCoronExposureContainer.getChildren(NirCamCoronExposureSpecification.class, ALL);
    }

    public void addExposure(NirCamCoronExposureSpecification exposure) {
        fCoronExposureContainer.add(exposure, true);
    }

    /**
     * Returns true indicating this is a thermally sensitive template.
     */
    @Override
    public boolean isThermalSensitive() {
        return true;
    }

    @CosiConstraint
    private void cosiSetAcqFilter() {

        // Determine the Acq filter to use from the mask
        NirCamInstrument.NirCamFilter acqFil = null;
        if (coronMask.isSpecified()) {
            // Acquisition filter follows the mask; with no mask it is reset to null.
            acqFil = getCoronMask().getTacqFilter();
        }
        setAcqFilter(acqFil);
    }

    /**
     * Add all diagnostic constraints for the coronagraphic template. This 
     * includes all the field constraints, but also any constraints between fields.
     */
    protected void addDiagnosticConstraints() {

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, getExposureContainer()) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] { 1, MAX_FILTERS, "Filters" };
            }

            @Override
            public boolean isDiagNeeded() {

                // Check filter count; there should exist 1-MAX_FILTERS.
                Integer iCount = getExposures().size();
                // Flags zero exposures or more than six, e.g. 7 exposures gives "1 to 6 Filters".
                return (iCount == null || iCount < 1 || iCount > MAX_FILTERS);
            }
        });

    }

    /**
     * Gets the {@link DataVolumeCalculator} for this object.
     */
    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {

        // Calculate the number of groups, number of integrations and the
        // readout pattern for each exposure
        DataVolumeCalcUtil util = new DataVolumeCalcUtil(this);

        // Get the value for the target acquisition for the template
        Integer acqGroups = getAcqGroups();

        // Implement the coronagraphy DVC
        return new NirCamCoronagraphicImagingDvc(util.numGroupsByExp, util.numIntegrationsByExp, util.readoutPatByExp, acqGroups);
    }
}
