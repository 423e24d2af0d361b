/*
 * Models the exposure for a NIRSpec pointing verification as a kind of science exposure. The
 * constructor fixes integrations at one and locks that field, limits filters to the instrument's
 * acquisition filters and adds an optional MSA file name. Overrides fix the exposure type and the
 * subarray, and the MSA file is read and written through its string field.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecPointingVerificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

/**
 * This class represents an exposure specification for MOS Pointing Verification program exposures managed by the proposal editor/user interface.  
 */

public class NirSpecPointingVerificationExpSpec extends NirSpecScienceExposureSpec<NirSpecTemplate> {

    private static final String MSA_FILE = "Pointing Verification MSA File";
    /**
     * The field is built when the instance is created, before the constructor body runs, so the
     * constructor can mark it as not required.
     */
    private final TinaCosiStringField msaFile = NirSpecTemplateFieldFactory.makeMsaFileField(this, MSA_FILE);
    
    static {
        FormFactory.registerFormBuilder(NirSpecPointingVerificationExpSpec.class, new NirSpecPointingVerificationFormBuilder());
    }

    /**
     * Constructor for a NirSpecPointingVerificationExpSpec exposure specification.  
     * @param template - An JwstTemplate containing this exposure specification.  Note that this may be null.  
     */
    NirSpecPointingVerificationExpSpec(NirSpecTemplate template) {
        super(template);
        // The value is set to 1 before editing is turned off, so the user sees 1 and cannot change
        // it.
        numberOfIntegrationsField.set(1);
        numberOfIntegrationsField.setEditable(false);
        msaFile.setRequired(false);
        // The filter choices come from the instrument's acquisition filter list.
        filter.setLegalValues(NirSpecInstrument.getInstance().getAcqFilters());
        setProperties(msaFile, filter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                    calculatedExpDurField, photonTimeField);
        // Initialization is completed last, after every value, flag and legal-value list above has
        // been set.
        Cosi.completeInitialization(this, NirSpecPointingVerificationExpSpec.class);
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.POINTING_VERIFICATION;
    }
    
    @Override
    public NirSpecInstrument.NirSpecSubarray getSubarray() {
        // Always FULL, whatever the other fields hold.
        return NirSpecInstrument.NirSpecSubarray.FULL;
    }

    public String getMsaFile() {
        return msaFile.get();
    }
    
    public void setMsaFile(String msaFileName) {
        msaFile.set(msaFileName);
    }
}
