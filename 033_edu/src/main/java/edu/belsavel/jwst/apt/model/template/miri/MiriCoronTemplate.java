/*
 * Models the MIRI coronagraphic imaging template: an imager-only target acquisition template with
 * one embedded coronagraphic exposure. Most getters and setters forward to that exposure, so the
 * exposure owns the filter, readout and count values. The chosen coronagraphic filter drives the
 * data volume inputs and the preferred aperture, while acquisition always uses one fixed aperture
 * name.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriCoronTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriCoronagraphicImagingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class MiriCoronTemplate extends MiriTargetAcqTemplate {

    // Legal values for detector field.
    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = new MiriInstrument.MiriDetector[]{MiriInstrument.MiriDetector.IMAGER};

    static {
        // Registered at class load so forms for this template use the coronagraphic builder.
        FormFactory.registerFormBuilder(MiriCoronTemplate.class, new MiriCoronTemplateFormBuilder());
    }

// Exposure Specification.

    protected final MiriCoronExposureSpecification exposure;

// Constructor.

    public MiriCoronTemplate(String id) {
        // The superclass constructor runs first, so detector and acqTargetChooser already exist
        // below.
        super(id);

        // IMAGER is set before the legal list shrinks to it, so the stored value is always legal.
        detector.set(MiriInstrument.MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
        // The exposure takes this template as its owner, so it must be built after the detector is
        // set up.
        exposure = new MiriCoronExposureSpecification(this);
        // Only the default acquisition target may be chosen here.
        acqTargetChooser.setOnlyDefaultAllowed(true);
        // The exposure becomes a child of this template, then is marked embedded.
        this.add(exposure, true);
        exposure.setEmbedded(true);
        // Called last, once the exposure is attached.
        Cosi.completeInitialization(this, MiriCoronTemplate.class);
    }

// Getters/setters.

    public MiriCoronExposureSpecification getExposure() {
        return exposure;
    }

    public MiriInstrument.MiriCoronFilter getCoronFilter() {
        // Forwards to the exposure, which holds the value.
        return exposure.getCoronFilter();
    }

    public void setCoronFilter(MiriInstrument.MiriCoronFilter coronFilter) {
        exposure.setCoronFilter(coronFilter);
    }

    public MiriInstrument.MiriReadoutPattern getReadoutPattern() {
        return exposure.getReadoutPattern();
    }

    public void setReadoutPattern(MiriInstrument.MiriReadoutPattern readoutPattern) {
        exposure.setReadoutPattern(readoutPattern);
    }

    public Integer getNumberOfGroups() {
        return exposure.getNumberOfGroups();
    }

    public void setNumberOfGroups(Integer numberOfGroups) {
        exposure.setNumberOfGroups(numberOfGroups);
    }

    public String getNumberOfGroupsAsString() {
        return exposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroupsFromString(String numberOfGroups) {
        exposure.setNumberOfGroupsFromString(numberOfGroups);
    }

    public Integer getNumberOfIntegrations() {
        return exposure.getNumberOfIntegrations();
    }

    public void setNumberOfIntegrations(Integer numberOfIntegrations) {
        exposure.setNumberOfIntegrations(numberOfIntegrations);
    }

    public void setNumberOfIntegrationsFromString(String numberOfIntegrations) {
        exposure.setNumberOfIntegrationsFromString(numberOfIntegrations);
    }

// Other methods.

    @Override
    public boolean isThermalSensitive() {
        return true;
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Each input is null when its field is unset and is passed on as null.
        String filterString = null;
        String readString = null;
        Integer groups = getNumberOfGroups();
        Integer integrations = getNumberOfIntegrations();
        if (getCoronFilter() != null) {
            // The calculator's filter argument receives the name of the mask tied to the
            // coronagraphic filter, not the filter itself.
            filterString = getCoronFilter().getMask().getName();
        }
        if (getReadoutPattern() != null) {
            // The readout pattern enum's toString() is what the calculator receives.
            readString = getReadoutPattern().toString();
        }
        return new MiriCoronagraphicImagingDvc(groups, integrations, filterString, readString);
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        // The preferred aperture is the mask aperture of the chosen coronagraphic filter, for
        // example MIRIM_MASK1065; with no filter chosen the MIRI default is used.
        if (getCoronFilter() == null) {
            return super.getPreferredApertures();
        }
        // The aperture name is "MIRIM_" plus the subarray enum constant's name; the filter's
        // getSubarray() must be non-null here.
        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_" + getCoronFilter().getSubarray().name()));
    }

    @Override
    public SiafEntry getAcqAperture() {
        // Acquisition always uses the named SIAF entry, whatever filter is chosen.
        return JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_TAMRS_CNTR");
    }

}
