/*
 * Models a MIRI dark template: a detector and subarray selection plus a container of dark exposure
 * specifications, tied into the CoSI constraint system. The constructor adds the container,
 * restricts the legal detector and subarray values, registers a diagnostic on the exposure count,
 * and calls Cosi.completeInitialization only after all of that exists. The toggleSubbarrayField
 * constraint keeps the subarray consistent with the detector. getDataVolumeCalculator gathers
 * per-exposure values from a DataVolumeCalcUtil and the exposure children into a MiriDarkDvc.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.miri.MiriDarkTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriDarkDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

public class MiriDarkTemplate extends MiriTemplate {

    /**
     * Only these two detectors are offered; the constructor installs them as the detector field's
     * legal values.
     */
    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTORS = new MiriInstrument.MiriDetector[] { MiriInstrument.MiriDetector.IMAGER, MiriInstrument.MiriDetector.MRS };

    static {
        // Runs once when the class loads, so the form factory knows which builder to use for any
        // instance of this template.
        FormFactory.registerFormBuilder(MiriDarkTemplate.class, new MiriDarkTemplateFormBuilder<MiriDarkTemplate>());
    }

    private final CosiConstrainedSelection<MiriInstrument.MiriSubarray> subarray = MiriTemplateFieldFactory.makeSubarrayField(this);

    /**
     * Used by the container to create new exposures; each one is built with this template as its
     * owner.
     */
    private final CreationAction<MiriDarkExposureSpecification> fFactory = new CreationAction<MiriDarkExposureSpecification>(
            MiriDarkExposureSpecification.class, "New Dark Exposure", null, "Make Miri Dark Filter") {
        public MiriDarkExposureSpecification makeInstance() {
            return new MiriDarkExposureSpecification(MiriDarkTemplate.this);
        }
    };

    /**
     * Holds the dark exposures; getExposures, addExposure and the minimum-count diagnostic all
     * work through it.
     */
    private final IncludedElementContainer fDarkExposureContainer = new IncludedElementContainer(fFactory);

    public MiriDarkTemplate(String name) {
        super(name, true, true);
        add(fDarkExposureContainer, true);

        detector.setLegalValues(Arrays.asList(LEGAL_DETECTORS));
        // Every subarray is legal here; toggleSubbarrayField then decides whether one is required
        // and forces FULL when it is not.
        subarray.setLegalValues(Arrays.asList(MiriInstrument.MiriSubarray.values()));
        setProperties(new TinaField[]{detector, subarray});
        addDiagnosticConstraints();

        // Must come after the fields, properties and diagnostics above, since it finishes CoSI
        // setup for this class over them.
        Cosi.completeInitialization(this, MiriDarkTemplate.class);
    }


    public void setDetector(MiriInstrument.MiriDetector detector) {
        this.detector.set(detector);
    }

    @Override
    public MiriInstrument.MiriSubarray getSubarray() {
        return subarray.get();
    }

    public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

    public void setSubarray(MiriInstrument.MiriSubarray subarray) {
        this.subarray.set(subarray);
    }

    public IncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }

    public List<MiriDarkExposureSpecification> getExposures() {
        return fDarkExposureContainer.getChildren(MiriDarkExposureSpecification.class, TinaDocumentElement.ALL);
    }

    public void addExposure(MiriDarkExposureSpecification specification) {
        fDarkExposureContainer.add(specification, true);
    }

    protected void addDiagnosticConstraints() {
        // Flags the exposure container when it holds fewer than one exposure; the arguments 1 and
        // "Exposures" fill the MIN_NUM_ELEMENTS message.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposures"};
            }

            public boolean isDiagNeeded() {
                // An empty container gives 0 here, which raises the diagnostic.
                Integer integer = getExposures().size();
                return (integer == null) || (integer < 1);
            }
        });
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Supplies the per-exposure group, integration and readout-pattern lists and the subarray
        // for the calculator.
        DataVolumeCalcUtil dvc = new DataVolumeCalcUtil(this);

        String detectortype = getDetectorAsString();

        // Lists.transform gives a view that maps each dark exposure child to its exposure count as
        // it is read, in child order.
        List<Integer> expByExp = Lists.transform(getChildren(MiriDarkExposureSpecification.class), DataVolumeCalcUtil.ExposuresTransform.NUMEXPOSURES.MIRIDARK);
        return new MiriDarkDvc(dvc.numGroupsByExp, dvc.numIntegrationsByExp, expByExp, dvc.subarray, dvc.readoutPatByExp, detectortype);
    }

    /**
     * The subarray field is only required for imaging mode.
     */
    @CosiConstraint
    private void toggleSubbarrayField() {
        // Example: with IMAGER the user must choose a subarray; with MRS the subarray is set to
        // FULL and made optional, so an earlier imager choice does not remain.
        if (getDetector() == MiriInstrument.MiriDetector.IMAGER) {
            subarray.setRequired(true);
        } else {
            setSubarray(MiriInstrument.MiriSubarray.FULL);
            subarray.setRequired(false);
        }
    }

}
