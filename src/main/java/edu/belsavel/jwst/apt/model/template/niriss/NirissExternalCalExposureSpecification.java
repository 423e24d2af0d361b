/*
 * Extends the NIRISS exposure to the external calibration template. The exposure selects its own
 * subarray, filter wheel element, pupil wheel element and an optional aperture override instead of
 * using the template subarray and single filter. The primary filter and filter list come from the
 * two wheel elements. The aperture comes from the override, else from a fixed subarray-to-SIAF
 * mapping, else from the template when no subarray is chosen. Mechanism time compares wheel
 * elements against the previous exposure. An added constraint reports superstripe exposures whose
 * expanded integration count passes 10000.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilterWheelElement;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissPupilWheelElement;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class NirissExternalCalExposureSpecification extends NirissExposureSpecification<NirissExternalCalibrationTemplate> {

    public static final String APERTURE_OVERRIDE = "Aperture";

    /**
     * Sentinel placed first in the override list; choosing it falls back to the subarray's
     * aperture.
     */
    private static final String DEFAULT_APERTURE_OVERRIDE = "DEFAULT APERTURE";

    //List of Apertures that can be used in NIRISS EXT_CAL template (these are also Apertures for NIRISS sub)
    //only these can be used to define the aperture Override in the NIRISS EXT_CAL Template.
    private static List<String> sNirissApertures = new ArrayList<>();

    /**
     * Cap on expanded integrations, also used as the per-exposure maximum for the integration
     * field.
     */
    private static final int MAX_EXPANDED_INTEGRATIONS = 10000;

    /**
     * These fields replace the template-level subarray and the single filter of the parent class.
     */
    private final CosiConstrainedSelection<NirissInstrument.NirissSubarray> fSubarray = NirissTemplateFieldFactory.makeSubarrayField(this);
    private final CosiConstrainedSelection<NirissInstrument.NirissFilterWheelElement> fFilterWheel = NirissTemplateFieldFactory.makeFilterWheelElementField(this);
    private final CosiConstrainedSelection<NirissInstrument.NirissPupilWheelElement> fPupilWheel = NirissTemplateFieldFactory.makePupilWheelElementField(this);
    // This field is used to store the aperture name if the user wants to override the default Aperture.
    private final CosiConstrainedSelection<String> fApertureOverride = CosiConstrainedSelection.builder(this,APERTURE_OVERRIDE,true).build();

    /**
     * The filter field from the parent is made optional because the primary filter is derived from
     * the wheel elements. The integration maximum is raised from the parent's 10 to 10000.
     */
    public NirissExternalCalExposureSpecification(NirissExternalCalibrationTemplate template) {
        super(template);

        filter.setRequired(false);
        fSubarray.setRequired(true);
        fFilterWheel.setRequired(true);
        fPupilWheel.setRequired(true);
        numberOfIntegrationsField.setMax(MAX_EXPANDED_INTEGRATIONS);
        fApertureOverride.setRequired(false);
        // The static list is rebuilt on every construction, so it holds the apertures from the
        // most recently created exposure. The sentinel is first and the instrument's SIAF names
        // follow.
        sNirissApertures = new ArrayList<>();
        sNirissApertures.add(DEFAULT_APERTURE_OVERRIDE); // selecting this uses the subarray's (or template's) default aperture
        sNirissApertures.addAll(PrdManager.getInstance().getSiafNamesByInstrumentName(getTemplate().getInstrument().getName(),false)); // apertures valid for this template
        fApertureOverride.setLegalValues(sNirissApertures);
        // Starts on the sentinel so no override is in effect by default.
        fApertureOverride.set(DEFAULT_APERTURE_OVERRIDE);

        // Exposes subarray, override and wheel fields plus dithers; the parent's filter and grism
        // fields are left out of the property list.
        setProperties(
                fSubarray,
                fApertureOverride,
                fFilterWheel,
                fPupilWheel,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);

        Cosi.completeInitialization(this, NirissExternalCalExposureSpecification.class);
    }

    @Override
    public NirissSubarray getSubarray() {
        return fSubarray.get();
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }


    public void setSubarray(NirissSubarray subarray) {
        fSubarray.set(subarray);
    }

    public void setSubarrayFromString(final String subarrayString) {
        fSubarray.setValueFromString(subarrayString);
    }

    public String getApertureOverride() {
        return fApertureOverride.get();
    }
    public void setApertureOverride(String aperture) {
        fApertureOverride.set(aperture);
    }
    public NirissPupilWheelElement getPupilWheelElement() {
        return fPupilWheel.get();
    }

    public String getPupilWheelElementAsString() {
        return fPupilWheel.getValueAsString();
    }

    public void setPupilWheelElement(NirissPupilWheelElement element) {
        fPupilWheel.set(element);
    }

    public void setPupilWheelElementFromString(final String elementString) {
        fPupilWheel.setValueFromString(elementString);
    }

    public NirissFilterWheelElement getFilterWheelElement() {
        return fFilterWheel.get();
    }

    public String getFilterWheelElementAsString() {
        return fFilterWheel.getValueAsString();
    }

    @Override
    public NirissFilter getPrimaryFilter() {
        NirissFilter primaryFilter =  NirissFilter.getWheelElementAsFilter(getFilterWheelElement());
        if (primaryFilter == null){
            primaryFilter = NirissFilter.getWheelElementAsFilter(getPupilWheelElement());
        }
        return primaryFilter;
    }

    @Override
    public String getPrimaryFilterAsString() {
        // Gives an empty string instead of null when no primary filter can be derived.
        return getPrimaryFilter() == null ? "" : getPrimaryFilter().toString();
    }

    @Override
    public List<JwstFilter> getFilters() {
        ArrayList<JwstFilter> filterList = new ArrayList();
        if (getFilterWheelElement() != null) {
            filterList.add(getFilterWheelElement());
        }
        if (getPupilWheelElement() != null) {
            filterList.add(getPupilWheelElement());
        }
        return filterList;
    }

    @Override
    public List<String> getOpticalElementsAsStrings() {
        return getFilters()
                .stream()
                .map(filter -> filter.toString())
                .collect(Collectors.toList());
    }

    public void setFilterWheelElement(NirissFilterWheelElement element) {
        fFilterWheel.set(element);
    }

    public void setFilterWheelElementFromString(final String elementString) {
        fFilterWheel.setValueFromString(elementString);
    }

    @Override
    public NirissDitherSpecification getDither() {
        return getTemplate().getDither();
    }


    @Override
    protected SiafEntry getDefaultAperture() {
        if (getSubarray() == null){
            return getTemplate().getDefaultAperture();
        }

        if (fApertureOverride.isSpecified() && !getApertureOverride().equals(DEFAULT_APERTURE_OVERRIDE)){
            // add an override Aperture (override aperture entered by the user)
            return PrdManager.getInstance().getSiaf().getByName(getApertureOverride());
        }

        return getApertureForSubarray();
    }

    /**
     * Fixed subarray-to-SIAF mapping. It requires a non-null subarray, since switching on a null
     * enum throws NullPointerException. Subarrays not listed throw IllegalArgumentException.
     */
    private SiafEntry getApertureForSubarray() {
        switch (getSubarray()) {
            case SUBTAAMI: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_AMITA");
            }
            case SUBTASOSS: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_SOSSTA");
            }
            case SUBSTRIP96: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_SUBSTRIP96");
            }
            case SUBSTRIP256: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_SUBSTRIP256");
            }
            case SUB64: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_SUB64");
            }
            case SUB80: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_AMI1");
            }
            case SUB128: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_SUB128");
            }
            case SUB256: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_SUB256");
            }
            case WFSS64R: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_WFSS64R");
            }
            case WFSS64C: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_WFSS64C");
            }
            case WFSS128R: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_WFSS128R");
            }
            case WFSS128C: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_WFSS128C");
            }
            case SUBAMPCAL: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_SUBAMPCAL");
            }
            // All four superstripe SOSS subarrays share the same SIAF aperture.
            case SUB17STRIPE_SOSS:
            case SUB60STRIPE_SOSS:
            case SUB204STRIPE_SOSS:
            case SUB680STRIPE_SOSS: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_SUBSTRIP256");
            }
            case FULL: {
                return PrdManager.getInstance().getSiaf().getByName("NIS_CEN");
            }
            default:
                throw new IllegalArgumentException("Unexpected subarray " + getSubarrayAsString() + " encountered");
        }
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        if(getSubarray() != null) {
            return ImmutableList.of(getApertureForSubarray(), getDefaultAperture());
        }

        return super.getAperturesToDraw();
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification prevSpec) {
        int t = 2*WHEEL_BASE_TIME;
        // A null previous spec is handled by the base class. Otherwise assumes the previous spec
        // is a NIRISS spec; a different type fails here.
        if (prevSpec == null) {
            return super.getMechMoveTime(prevSpec);
        }
        NirissExposureSpecification prev = (NirissExposureSpecification) prevSpec;
        // An acquisition predecessor is compared through getPupil and getPrimaryFilter. getPupil
        // returns null in the NIRISS base class shown.
        if (prev.getExposureType() == ExposureType.ACQUISITION) {
            //moving from previous acquisition exposure spec.
            if (prev.getPupil() != getPupilWheelElement() ) {
                t = t + WHEEL_MOVE_TIME;
            }

            if (prevSpec.getPrimaryFilter() !=this.getPrimaryFilter()) {
                t = t + WHEEL_MOVE_TIME;
            }

        } else {
            //moving from previous EXT_CAL exposure spec.
            NirissExternalCalExposureSpecification nirissCast = (NirissExternalCalExposureSpecification) prevSpec;
            if (nirissCast.getPupilWheelElement() != getPupilWheelElement() ) {
                t = t + WHEEL_MOVE_TIME;

            }

            if (nirissCast.getFilterWheelElement() != getFilterWheelElement() ) {
                t = t + WHEEL_MOVE_TIME;

            }

        }
        return t;
    }

    @Override
    @CosiConstraint
    protected void cosiSetMaxGroups() {
        NirissReadoutPattern readoutPattern = getReadoutPattern();
        if (readoutPattern == NirissReadoutPattern.NIS) {
            numberOfGroupsField.setMax(200);
        } else if (readoutPattern == NirissReadoutPattern.NISRAPID) {
            numberOfGroupsField.setMax(800);
        } else {
            numberOfGroupsField.setMax((Integer) null);
        }
    }

    @CosiConstraint
    private void ExpandedIntegrationMax() {
        boolean error = false;
        if(getSubarray() != null && getSubarray().isSuperStripe()) {
            if(getNumberOfExpandedIntegrations() != null && getNumberOfExpandedIntegrations() > MAX_EXPANDED_INTEGRATIONS)
            error=true;
        }

        int maxIntegrationsInSuperstripeMode = MAX_EXPANDED_INTEGRATIONS;
        if (getSubarray() != null && getSubarray().isSuperStripe()) {
            maxIntegrationsInSuperstripeMode = MAX_EXPANDED_INTEGRATIONS / sPrd.getStripeParams(getOss(), getSubarray(), null, null).Num_Superstripes();
        }
        // Passes the error flag together with the requested count, the per-integration limit, the
        // expanded count and the absolute cap.
        DiagnosticManager.ensureDiagnostic(numberOfIntegrationsField, JwstDiagnosticText.SUPERSTRIPE_INTEGRATION_OVER_MAX, this, Severity.ERROR, error, getNumberOfIntegrations(), maxIntegrationsInSuperstripeMode, getNumberOfExpandedIntegrations(), MAX_EXPANDED_INTEGRATIONS );
    }


}
