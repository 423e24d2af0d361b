package edu.belsavel.jwst.apt.model.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.TfiInstrument;
import edu.belsavel.jwst.apt.model.template.JwstIncludedElementContainer;
import edu.belsavel.jwst.apt.view.template.tfi.TfiFocusTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Focus template. Either the default focus scan is on and there are no relative positions, or the
 * user lists 1 to 20 distinct positions.
 */
public class TfiFocusTemplate extends TfiTemplate {
    public static final String RELATIVE_POSITIONS = "Relative Positions";
    /**
     * Bounds checked by the element-count diagnostic and passed as its message arguments.
     */
    public static final int DELTA_NUM_MIN = 1;
    public static final int DELTA_NUM_MAX = 20;

    private final CosiConstrainedSelection<TfiInstrument.TfiPupil> pupil = TfiTemplateFieldFactory.makePupilField(this);
    private final CosiConstrainedSelection<TfiInstrument.TfiWavelengthRange> waveRange = TfiTemplateFieldFactory.makeWaveRangeField(this);
    private final TfiFocusExposureSpecification exposure = new TfiFocusExposureSpecification(this);
    private final CosiBooleanField defaultFocusScan = TfiTemplateFieldFactory.makeDefaultFocusScan(this);
    private final JwstIncludedElementContainer fDeltaContainer = new JwstIncludedElementContainer(RELATIVE_POSITIONS);

    static {
        // Register the TfiFocusTemplateFormBuilder to associate it with TfiFocusTemplate
        FormFactory.registerFormBuilder(TfiFocusTemplate.class, new TfiFocusTemplateFormBuilder<>());
    }

    public TfiFocusTemplate(String iTemplateName) {
        super(iTemplateName);

        // Default focus scan starts out off
        setDefaultFocusScan(false);

        // Add container for relative positions
        add(fDeltaContainer, true);

        // Register properties
        setProperties(new TinaField[] {pupil, waveRange, defaultFocusScan});

        // Add exposure specification not meant to be shown in hierarchical view
        add(exposure, true);
        exposure.setVisibleInHeirarchicalEditor(false);

        // Diagnostic when the number of relative positions is outside the acceptable range of 1 to 20 while the
        // defaultFocusScan field is false. When defaultFocusScan is true, no diagnostic should be shown,
        // regardless of the number of relative positions.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fDeltaContainer) {
            @Override
            public Object[] getDiagStringArgs() {
                // The message arguments are 1, 20 and "Relative Positions".
                return new Object[] {DELTA_NUM_MIN, DELTA_NUM_MAX, RELATIVE_POSITIONS};
            }

            @Override
            public boolean isDiagNeeded() {
                Integer size = getRelativePositions().size();
                // An empty container, or one with 21 or more positions, is flagged. With the
                // default scan on nothing is flagged, and the scan also empties the container.
                return !isDefaultFocusScan() && (size == null || size < DELTA_NUM_MIN || size > DELTA_NUM_MAX);
            }
        });

        // This diagnostic checks for duplicate values among the relative positions.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.FOCUS_OVERLAP, fDeltaContainer) {
            Double badValue;

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] {badValue};
            }

            @Override
            public boolean isDiagNeeded() {
                // Collect positions seen so far and report the first repeated one
                Set<Double> deltaSet = new TreeSet<>();
                for (TfiFocusDelta delta : getRelativePositions()) {
                    Double pos = delta.getDelta();
                    // A position without a value cannot collide with another and is skipped.
                    if (pos == null) continue;
                    if (deltaSet.contains(pos)) {
                        // Stored in a field so that getDiagStringArgs reports the first repeat, in
                        // container order, found by the last check.
                        badValue = pos;
                        return true;
                    }
                    deltaSet.add(pos);
                }
                return false;
            }
        });

        // Complete initialization
        Cosi.completeInitialization(this, TfiFocusTemplate.class);
    }

    public TfiExposureSpecification<TfiFocusTemplate> getExposure() {
        return exposure;
    }

    /*
     * Delegate methods for getters and setters of readout pattern, number of groups and number of integrations to 
     * the exposure specification of the TFI Focus Template.
     */
    public TfiInstrument.TfiReadoutPattern getReadoutPattern() {
        return exposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return exposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(TfiInstrument.TfiReadoutPattern iReadoutPattern) {
        exposure.setReadoutPattern(iReadoutPattern);
    }

    public Integer getNumberOfGroups() {
        return exposure.getNumberOfGroups();
    }

    public void setNumberOfGroups(Integer iNumberOfGroups) {
        exposure.setNumberOfGroups(iNumberOfGroups);
    }

    public void setNumberOfGroups(String iNumberOfGroups) {
        exposure.setNumberOfGroups(iNumberOfGroups);
    }

    public Integer getNumberOfIntegrations() {
        return exposure.getNumberOfIntegrations();
    }

    public void setNumberOfIntegrations(Integer iNumberOfIntegrations) {
        exposure.setNumberOfIntegrations(iNumberOfIntegrations);
    }

    public void setNumberOfIntegrations(String iNumberOfIntegrations) {
        exposure.setNumberOfIntegrations(iNumberOfIntegrations);
    }

    /*
     * Setters and getters for pupil and wave range template fields.
     */
    public TfiInstrument.TfiPupil getPupil() {
        return pupil.get();
    }

    public String getPupilAsString() {
        return pupil.getValueAsString();
    }

    public void setPupil(TfiInstrument.TfiPupil iPupil) {
        pupil.set(iPupil);
    }

    public TfiInstrument.TfiWavelengthRange getWaveRange() {
        return waveRange.get();
    }

    public String getWaveRangeAsString() {
        return waveRange.getValueAsString();
    }

    public void setWaveRange(TfiInstrument.TfiWavelengthRange iWaveRange) {
        waveRange.set(iWaveRange);
    }

    /*
     * Default Focus Scan Control getter, setter and related cosi constraint. When the default focus scan is on,
     * the relative positions are cleared and cannot be edited.
     */
    public Boolean isDefaultFocusScan() {
        return defaultFocusScan.get();
    }

    public void setDefaultFocusScan(Boolean defaultFocusScan) {
        this.defaultFocusScan.set(defaultFocusScan);
    }

    @CosiConstraint
    private void cosiDefaultScanControl() {
        // Turning the scan on deletes every relative position. Turning it off again does not bring
        // them back.
        if (isDefaultFocusScan()) {
            fDeltaContainer.removeAll(TfiFocusDelta.class);
            fDeltaContainer.setEditable(false);
        } else {
            fDeltaContainer.setEditable(true);
        }
    }

    /*
     * Inclusion finder to get the list of TfiFocusDeltas 
     */
    public JwstIncludedElementContainer getDeltaContainer() {
        return fDeltaContainer;
    }

    public List<TfiFocusDelta> getRelativePositions() {
        // Only TfiFocusDelta children count as relative positions, both here and in both
        // diagnostics.
        return fDeltaContainer.getChildren(TfiFocusDelta.class, 0);
    }

    public void addRelativePosition(TfiFocusDelta iRelativePosition) {
        fDeltaContainer.add(iRelativePosition, true);
    }

}
