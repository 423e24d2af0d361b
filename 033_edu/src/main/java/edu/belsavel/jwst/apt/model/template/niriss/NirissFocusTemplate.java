/*
 * Models a NIRISS focus template with one fixed focus exposure and a container of relative focus
 * positions. A boolean default-focus-scan flag governs the container. When the flag is true, a
 * CoSI constraint empties the container and locks editing. When it is false, positions are
 * editable and a diagnostic requires 1 to 20 of them. A second diagnostic reports the first
 * repeated delta, and data volume uses the exposure's group and integration counts with the list
 * of deltas.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import static edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory.makeDefaultFocusScan;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.view.template.niriss.NirissFocusTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirissFocusDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Defines the non-common template properties, constraints and behavior for
 * APT NIRISS focus templates and for the APT GUI.
 *
 */
public class NirissFocusTemplate extends NirissTemplate {

    public static final String FILTER = "Filter";

    public static final String TARGET_NAME = "Target Name";

    public static final String RELATIVE_POSITIONS = "Relative Positions";

    /**
     * The count diagnostic below uses the literals 1 and 20, which match this bound and
     * DELTA_NUM_MAX.
     */
    public static final int DELTA_NUM_MIN = 1;

    public static final int DELTA_NUM_MAX = 20;

    private final CosiBooleanField defaultFocusScan = makeDefaultFocusScan(this);

    private final CreationAction<NirissFocusDelta> fFactory = new CreationAction<NirissFocusDelta>(NirissFocusDelta.class, "New Relative Position", null, "Position") {
        @Override
        public NirissFocusDelta makeInstance() {
            return new NirissFocusDelta();
        }
    };

    /**
     * Created during field initialization, so it is bound to this template before the constructor
     * body runs, and it stays the same object for the template's lifetime.
     */
    private final NirissFocusExposureSpecification focusExposure = new NirissFocusExposureSpecification(this);

    private final IncludedElementContainer fDeltaContainer;

    public NirissFocusTemplate(String name) {
        super(name);

        add(focusExposure, true);

        // The container is labelled with the RELATIVE_POSITIONS name that the diagnostics also use
        // in their messages.
        fDeltaContainer = new IncludedElementContainer(RELATIVE_POSITIONS, fFactory);

        // Not a default focus scan initially, so relative focus deltas have to be supplied.
        setDefaultFocusScan(false);
        add(fDeltaContainer, true);

        setProperties(defaultFocusScan);

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fDeltaContainer) {

            @Override
            public Object[] getDiagStringArgs() {
                // The bounds and label that the message text fills in.
                return new Object[] { 1, 20, "Relative Positions" };
            }

            @Override
            public boolean isDiagNeeded() {
                Integer deltaCount = getRelativePositions().size();
                // With the flag false, zero or 21 positions are flagged while 1 to 20 pass. With
                // the flag true, the check never fires.
                return !isDefaultFocusScan() && (deltaCount == null || deltaCount < 1 || deltaCount > 20);
            }
        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.FOCUS_OVERLAP, fDeltaContainer) {

            // Set by isDiagNeeded so that getDiagStringArgs reports the value found by the latest
            // check.
            Double badValue;

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] { badValue };
            }

            @Override
            public boolean isDiagNeeded() {
                // A TreeSet of Double compares by value. For deltas 0.5, -1.0 and 0.5, the third
                // entry is found, so 0.5 is reported. Null deltas are skipped.
                Set<Double> seenValues = new TreeSet<Double>();

                for (NirissFocusDelta focusDelta : getRelativePositions()) {
                    Double delta = focusDelta.getDelta();
                    if (delta != null) {
                        if (seenValues.contains(delta)) {
                            badValue = delta;
                            return true;
                        }
                        seenValues.add(delta);
                    }
                }

                return false;
            }
        });
        Cosi.completeInitialization(this, NirissFocusTemplate.class);
    }

    public NirissFocusExposureSpecification getExposure() {
        return focusExposure;
    }

    public void setExposure(NirissFocusExposureSpecification exposureSpec) {
        // Copies the filter, number of exposures, groups and readout pattern into the existing
        // exposure, which remains the same object. Integrations and the other fields are not
        // copied.
        focusExposure.setFilter(exposureSpec.getFilter());
        focusExposure.setNumberOfExposures(exposureSpec.getNumberOfExposures());
        focusExposure.setNumberOfGroups(exposureSpec.getNumberOfGroups());
        focusExposure.setReadoutPattern(exposureSpec.getReadoutPattern());
    }

    public Boolean isDefaultFocusScan() {
        return defaultFocusScan.get();
    }

    public void setDefaultFocusScan(Boolean defaultFocusScan) {
        this.defaultFocusScan.set(defaultFocusScan);
    }

    public IncludedElementContainer getDeltaContainer() {
        return fDeltaContainer;
    }

    public List<NirissFocusDelta> getRelativePositions() {
        return fDeltaContainer.getChildren(NirissFocusDelta.class, TinaDocumentElement.ALL);
    }

    public void addRelativePosition(NirissFocusDelta fDelta) {
        fDeltaContainer.add(fDelta, true);
    }

    @Override
    public List<NirissFocusExposureSpecification> getExposures() {
        // Always a one-element immutable list holding the fixed exposure.
        return ImmutableList.of(focusExposure);
    }

    @CosiConstraint
    private void cosiDefaultScanControl() {

        if (isDefaultFocusScan()) {
            // Positions removed here are not restored when the flag is turned back off; editing is
            // only re-enabled.
            fDeltaContainer.removeAll(NirissFocusDelta.class);
            fDeltaContainer.setEditable(false);
        }
        else {
            fDeltaContainer.setEditable(true);
        }
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        Integer numberOfGroups = focusExposure.getNumberOfGroups();
        Integer numberOfIntegrations = focusExposure.getNumberOfIntegrations();

        // Lists.transform returns a lazy view, so deltas are read from the positions when the
        // calculator accesses them, and null deltas pass through as nulls.
        List<Double> deltas = Lists.transform(getRelativePositions(), new Function<NirissFocusDelta, Double>() {
            @Override
            public Double apply(NirissFocusDelta fNirissFocusDelta) {
                return fNirissFocusDelta.getDelta();
            }
        });
        return new NirissFocusDvc(numberOfGroups, numberOfIntegrations, deltas);

    }

    static {
        // Registered once at class load.
        FormFactory.registerFormBuilder(NirissFocusTemplate.class, new NirissFocusTemplateFormBuilder<NirissFocusTemplate>());
    }
}
