/*
 * Models a multi-instrument multi-field NIRSpec template with an MSA file, a search option and a
 * subarray of its own, plus one embedded exposure specification holding the readout pattern,
 * groups, integrations and exposure count. The search option drives the rest: two Cosi constraint
 * methods derive the exposure count and the subarray from it, so neither is meant to be set by
 * hand. Exposure accessors forward to the embedded specification, and the data volume calculator
 * reads groups and integrations from it along with the search value as a string.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecMimfSearch;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMimfTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecMultiInstrumentMultiFieldDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Arrays;
import java.util.List;

/**
 * The JWST NIRSpec Multi-Instrument Multi-Field Template.
 */
public class NirSpecMimfTemplate extends NirSpecTemplate {

    /*
     * MIMF legal Subarrays
     */
    private static List<NirSpecSubarray> lLegalSubarrays;

    /**
     * Instance initializers run before the constructor body, so these fields and the exposure
     * already exist when the constructor configures and registers them.
     */
    private final TinaCosiStringField fMsaFile = NirSpecTemplateFieldFactory.makeMsaFileField(this);
    private final CosiConstrainedSelection<NirSpecMimfSearch> fMimfSearch = NirSpecTemplateFieldFactory.makeMimfSearchField(this);

    private final NirSpecMimfExpSpec fExposure = new NirSpecMimfExpSpec(this);
    private final CosiConstrainedSelection<NirSpecSubarray> fSubarray = NirSpecTemplateFieldFactory.makeSubarrayField(this);

    static {
        FormFactory.registerFormBuilder(NirSpecMimfTemplate.class, new NirSpecMimfTemplateFormBuilder());
        // Static, so every template shares one fixed-size list of the three subarrays allowed
        // here; each constructor applies it as the subarray field's legal values.
        lLegalSubarrays = Arrays.asList(NirSpecSubarray.FULL, NirSpecSubarray.DEFAULT, NirSpecSubarray.SUB32);
    }

    public NirSpecMimfTemplate(final String name) {
        super(name);

        // SUB32 Subarray option is not valid for all Multi-Instrument Multi-Field options;
        // Subarray is calculated for Square_Ap options
        fSubarray.setEditable(false);
        // The field is read-only because the search constraint sets it; the legal list still
        // limits it to FULL, DEFAULT or SUB32.
        fSubarray.setLegalValues(lLegalSubarrays);

        // The exposure is not a property; its values are reached through the delegating accessors
        // below.
        setProperties(fMsaFile, fMimfSearch, fSubarray);

        // Add the exposure and make this the place to show all the exposure information.
        add(fExposure, true);
        fExposure.setEmbedded(true);

        Cosi.completeInitialization(this, NirSpecMimfTemplate.class);
    }

    public Integer getNumberOfExposures() {
        return fExposure.getNumberOfExposures();
    }

    /**
     * The exposure count is also written by updateNumberOfExposuresConstraint from the search
     * option, which replaces any value passed here when it runs.
     */
    public void setNumberOfExposures(final Integer numberOfExposures) {
        fExposure.setNumberOfExposures(numberOfExposures);
    }

    public String getNumberOfExposuresAsString() {
        return fExposure.getNumberOfExposuresAsString();
    }

    public void setNumberOfExposuresFromString(final String numberOfExposures) {
        fExposure.setNumberOfExposuresFromString(numberOfExposures);
    }

    public NirSpecMimfSearch getMimfSearch() {
        return fMimfSearch.get();
    }

    public String getMimfSearchAsString() {
        return fMimfSearch.getValueAsString();
    }

    public void setMimfSearch(final NirSpecMimfSearch pMimfSearch) {
        fMimfSearch.set(pMimfSearch);
    }

    public void setMimfSearchFromString(final String pMimfSearch) {
        // Parses the textual form through the field, the counterpart of getMimfSearchAsString.
        fMimfSearch.setValueFromString(pMimfSearch);
    }

    public String getMsaFile() {
        return fMsaFile.get();
    }

    public void setMsaFile(final String msaFile) {
        this.fMsaFile.set(msaFile);
    }

    public NirSpecMimfExpSpec getExposure() {
        return fExposure;
    }

    public NirSpecReadoutPattern getReadoutPattern() {
        return fExposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return fExposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(final NirSpecReadoutPattern readoutPattern) {
        fExposure.setReadoutPattern(readoutPattern);
    }

    public Integer getNumberOfGroups() {
        return fExposure.getNumberOfGroups();
    }

    public String getNumberOfGroupsAsString() {
        return fExposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroups(final Integer numberOfGroups) {
        fExposure.setNumberOfGroups(numberOfGroups);
    }

    public void setNumberOfGroupsFromString(final String numberOfGroups) {
        fExposure.setNumberOfGroupsFromString(numberOfGroups);
    }

    public Integer getNumberOfIntegrations() {
        return fExposure.getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString() {
        return fExposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrations(final Integer numberOfIntegrations) {
        fExposure.setNumberOfIntegrations(numberOfIntegrations);
    }

    public void setNumberOfIntegrationsFromString(final String numberOfIntegrations) {
        fExposure.setNumberOfIntegrationsFromString(numberOfIntegrations);
    }

    @CosiConstraint
    private void updateNumberOfExposuresConstraint() {
        // SQUARE_AP gives 13 exposures, any other search gives 10, and no search clears the count
        // to null instead of leaving an old number.
        NirSpecMimfSearch pMimfSearch = fMimfSearch.get();
        if (pMimfSearch != null) {
            if (pMimfSearch == NirSpecMimfSearch.SQUARE_AP) {
                setNumberOfExposures(13);
            } else {
                setNumberOfExposures(10);
            }
        } else {
            setNumberOfExposures(null);
        }
    }

    @CosiConstraint
    private void updateSubArrayConstraint() {
        // Follows the same rule as the exposure count: SQUARE_AP selects SUB32, any other search
        // FULL, and no search clears the subarray; DEFAULT is legal but never chosen here.
        NirSpecMimfSearch pMimfSearch = fMimfSearch.get();
        if (pMimfSearch != null) {
            if (pMimfSearch == NirSpecMimfSearch.SQUARE_AP) {
                fSubarray.set(NirSpecSubarray.SUB32);
            } else {
                fSubarray.set(NirSpecSubarray.FULL);
            }
        } else {
            fSubarray.set(null);
        }
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Uses the single embedded exposure's groups and integrations directly rather than
        // per-exposure lists, and passes the search by its string form.
        return new NirSpecMultiInstrumentMultiFieldDvc(fExposure.getNumberOfGroups(), fExposure.getNumberOfIntegrations(),
                fMimfSearch.getValueAsString());
    }

}
