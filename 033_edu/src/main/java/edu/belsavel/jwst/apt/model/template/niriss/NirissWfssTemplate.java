/*
 * Models a WFSS template with exactly two fixed exposures, a dispersed one and a direct image,
 * plus a required dither selection. It has no user-editable exposure list: both exposures are
 * created with the template, and getExposures returns them together. A CoSI constraint method sets
 * the dispersed exposure's count from the dither pattern and grism. The data volume calculator
 * reads group and integration counts from both exposures along with the dither and grism strings.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissDitherPattern;
import edu.belsavel.jwst.apt.view.template.niriss.NirissWfssTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirissWideFieldSlitlessSpectDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Arrays;
import java.util.List;

public class NirissWfssTemplate extends NirissTemplate {

    /**
     * Dither choices allowed here; each one has a matching case in updateNumExposuresFromDither.
     */
    private static List<NirissDitherPattern> lLegalDitherPatterns = Arrays.asList(NirissDitherPattern.NONE, NirissDitherPattern.WFSS2PT,
            NirissDitherPattern.WFSS3PT, NirissDitherPattern.WFSS4PT, NirissDitherPattern.WFSS6PT);

    public static final String DITHER = "WFSS Dither Name";

    /**
     * Both exposures are built in field initializers, before the constructor body runs, and so
     * receive this template while it is still being constructed.
     */
    private final NirissWfssExposureSpecification fWfssExposure = new NirissWfssExposureSpecification(this);
    private final NirissWfssDirectImageExposureSpecification fWfssDiExposure = new NirissWfssDirectImageExposureSpecification(this);

    protected final CosiConstrainedSelection<NirissDitherPattern> fDitherPattern = NirissTemplateFieldFactory.makeDitherPatternField(this);

    static {
        FormFactory.registerFormBuilder(NirissWfssTemplate.class, new NirissWfssTemplateFormBuilder<NirissWfssTemplate>());
    }

    public NirissWfssTemplate(final String name) {
        super(name);

        // Narrowed and marked required before setProperties registers the field.
        fDitherPattern.setLegalValues(lLegalDitherPatterns);
        fDitherPattern.setRequired(true);

        this.setProperties(fDitherPattern);

        // add exposures
        this.add(fWfssExposure, true);
        // Both exposures are added as children; only the dispersed one is then marked embedded,
        // and the direct image stays a separate child.
        this.add(fWfssDiExposure, true);

        // embed the WFSS exposure in this template
        fWfssExposure.setEmbedded(true);

        Cosi.completeInitialization(this, NirissWfssTemplate.class);
    }


    public NirissWfssExposureSpecification getExposure() {
        return fWfssExposure;
    }

    public NirissWfssDirectImageExposureSpecification getDirectImageExposureSpecifcation() {
        return fWfssDiExposure;
    }

    public NirissDitherPattern getDitherPattern() {
        return fDitherPattern.get();
    }

    public String getDitherPatternAsString() {
        return fDitherPattern.getValueAsString();
    }

    public void setDitherPattern(NirissDitherPattern ditherPattern) {
        fDitherPattern.set(ditherPattern);
    }

    public void setDitherPatternFromString(String ditherPattern) {
        fDitherPattern.setValueFromString(ditherPattern);
    }

    /**
     * Generates and returns a data volume calculator for this template.
     *
     * @return A new data volume calculator to compute the data volume.
     * @see DataVolumeCalculator
     */
    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Argument order matters: direct-image groups and integrations first, then dispersed
        // groups and integrations, then the dither and grism strings; a new calculator is built on
        // each call.
        DataVolumeCalculator dvc = new NirissWideFieldSlitlessSpectDvc(fWfssDiExposure.getNumberOfGroups(),
                fWfssDiExposure.getNumberOfIntegrations(), fWfssExposure.getNumberOfGroups(),
                fWfssExposure.getNumberOfIntegrations(), fDitherPattern.getValueAsString(), fWfssExposure.getGrismAsString());
        return dvc;
    }

    /**
     * Returns a list of exposure specifications ({@link NirissExposureSpecification}s)
     * contained by a NIRISS Wide Field Slitless Spectroscopy template.
     *
     * @return A list of {@link NirissExposureSpecification}s.
     */
    @Override
    public ImmutableList<? extends NirissExposureSpecification> getExposures() {
        // Fixed order: dispersed exposure first, direct image second.
        return ImmutableList.of(fWfssExposure, fWfssDiExposure);
    }

    @CosiConstraint
    private void updateNumExposuresFromDither() {
        // With no dither selected, the count is left as it was and the grism doubling below is
        // skipped as well.
        if (fDitherPattern.get() == null) {
            return;
        }

        NirissDitherPattern pattern = fDitherPattern.get();
        switch (pattern) {

            case NONE:
                fWfssExposure.setNumberOfExposures(1);
                break;

            case WFSS2PT:
                fWfssExposure.setNumberOfExposures(2);
                break;

            case WFSS3PT:
                fWfssExposure.setNumberOfExposures(3);
                break;

            case WFSS4PT:
                fWfssExposure.setNumberOfExposures(4);
                break;

            case WFSS6PT:
                fWfssExposure.setNumberOfExposures(6);
                break;

            default:
                // Reached only for a constant without a case above; the count is left unchanged,
                // but the grism doubling still runs.
                MessageLogger.getInstance().writeError(this, "Unknown Dither Pattern selected. Unable to set number of exposures.");
        }

        // Always take two sets of exposures when using both grisms
        if (NirissInstrument.NirissGrism.BOTH.equals(fWfssExposure.getGrism())) {
            // Doubles the count just set, e.g. WFSS3PT with grism BOTH gives 3 * 2 = 6; it reads
            // the value the switch wrote, so it must stay after the switch.
            fWfssExposure.setNumberOfExposures(fWfssExposure.getNumberOfExposures() * 2);
        }
    }
}
