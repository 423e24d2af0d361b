/*
 * Models an internal-lamp NIRSpec template that owns three fields of its own (operating mode, lamp
 * and MSA file) plus one embedded exposure specification, to which the exposure, readout, groups,
 * integrations and grating accessors simply delegate. Field initializers build the fields and the
 * exposure before the constructor body runs, so the constructor can register the fields as
 * properties, attach the exposure as a child and call Cosi initialization last. A Cosi constraint
 * method ties the MSA file's required flag, editability and pattern to the chosen operating mode.
 * Data volume is computed from per-exposure groups, integrations and exposure counts of the
 * internal-lamp exposure children.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecLamp;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecInternalLampTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecInternalLampDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The NIRSpec Internal Lamp Template.
 */
public class NirSpecInternalLampTemplate extends NirSpecTemplate {
    /**
     * Each field is built by the shared factory with this template as owner; as instance
     * initializers they run before the constructor body, which relies on them being non-null.
     */
    private final CosiConstrainedSelection<NirSpecOpMode> opmode = NirSpecTemplateFieldFactory.makeOpmodeField(this);
    private final CosiConstrainedSelection<NirSpecLamp> lamp = NirSpecTemplateFieldFactory.makeLampField(this);
    private final TinaCosiStringField msaFile = NirSpecTemplateFieldFactory.makeMsaFileField(this);
    /**
     * The single exposure specification; the template keeps no copies of exposure values, so every
     * exposure-related getter and setter below reads or writes this object.
     */
    private final NirSpecInternalLampExpSpec exposure = new NirSpecInternalLampExpSpec(this);

    static {
        // Runs once when the class loads, associating this template class with its form builder.
        FormFactory.registerFormBuilder(NirSpecInternalLampTemplate.class, new NirSpecInternalLampTemplateFormBuilder());
    }

    public NirSpecInternalLampTemplate(String name) {
        super(name, true);

        // Only these three fields become template properties; exposure values are reached through
        // the embedded child instead.
        setProperties(opmode, lamp, msaFile);

        // Add the exposure and make this the place to show all the exposure information.
        add(exposure, true);
        exposure.setEmbedded(true);

        Cosi.completeInitialization(this, NirSpecInternalLampTemplate.class);
    }

    public NirSpecOpMode getOpMode() {
        return opmode.get();
    }

    public String getOpModeAsString() {
        return opmode.getValueAsString();
    }

    public void setOpMode(final NirSpecOpMode opmode) {
        this.opmode.set(opmode);
    }

    public Integer getNumberOfExposures() {
        return exposure.getNumberOfExposures();
    }

    public void setNumberOfExposures(final Integer numberOfExposures) {
        exposure.setNumberOfExposures(numberOfExposures);
    }

    public String getNumberOfExposuresAsString() {
        return exposure.getNumberOfExposuresAsString();
    }

    public void setNumberOfExposuresFromString(final String numberOfExposures) {
        exposure.setNumberOfExposuresFromString(numberOfExposures);
    }

    public String getMsaFile() {
        return msaFile.get();
    }

    public void setMsaFile(final String msaFile) {
        this.msaFile.set(msaFile);
    }

    public NirSpecInternalLampExpSpec getExposure() {
        return exposure;
    }

    public NirSpecReadoutPattern getReadoutPattern() {
        return exposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return exposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(final NirSpecReadoutPattern readoutPattern) {
        exposure.setReadoutPattern(readoutPattern);
    }

    public Integer getNumberOfGroups() {
        return exposure.getNumberOfGroups();
    }

    public String getNumberOfGroupsAsString() {
        return exposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroups(final Integer numberOfGroups) {
        exposure.setNumberOfGroups(numberOfGroups);
    }

    public void setNumberOfGroupsFromString(final String numberOfGroups) {
        exposure.setNumberOfGroupsFromString(numberOfGroups);
    }

    public Integer getNumberOfIntegrations() {
        return exposure.getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString() {
        return exposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrations(final Integer numberOfIntegrations) {
        exposure.setNumberOfIntegrations(numberOfIntegrations);
    }

    public void setNumberOfIntegrationsFromString(final String numberOfIntegrations) {
        exposure.setNumberOfIntegrationsFromString(numberOfIntegrations);
    }

    public NirSpecLamp getLamp() {
        return lamp.get();
    }

    public String getLampAsString() {
        return lamp.getValueAsString();
    }

    public void setLamp(final NirSpecLamp lamp) {
        this.lamp.set(lamp);
    }

    public NirSpecGrating getGrating() {
        return exposure.getGrating();
    }

    public String getGratingAsString() {
        return exposure.getGratingAsString();
    }

    public void setGrating(final NirSpecGrating grating) {
        exposure.setGrating(grating);
    }

    @Override
    public final boolean isSlewOnlyParallel() {
        // Fixed to true and final, so no subclass can change it.
        return true;
    }

    @CosiConstraint
    private void cosiSetMSARequired() {
        // With no mode chosen, the else branch makes the MSA file optional and editable only while
        // it already holds a value, and leaves any pattern in place.
        if (opmode.isSpecified()) {
            switch (getOpMode()) {
                // MSA spectroscopy is the only mode that makes the file mandatory; passing a null
                // pattern and an empty message replaces any IFU pattern set by an earlier
                // evaluation.
                case MSASPEC:
                    msaFile.setRequired(true);
                    msaFile.setEditable(true);
                    msaFile.setRE(null, "");
                    break;
                case IMAGE:
                    msaFile.setRequired(false);
                    msaFile.setEditable(true);
                    msaFile.setRE(null, "");
                    break;
                // IFU sets a pattern that matches only an empty string, so any file name conflicts
                // with it; the field stays editable only while a value is present, so a user can
                // clear an old value but not type a new one.
                case IFU:
                    msaFile.setRequired(false);
                    msaFile.setEditable(msaFile.isSpecified());
                    msaFile.setRE(Pattern.compile("^$"), "No MSA Configuration may be specified for IFU.");
                    break;
                // Any other mode leaves the field's settings as the previous evaluation left them.
                default:
                    break;
            }
        } else {
            msaFile.setRequired(false);
            msaFile.setEditable(msaFile.isSpecified());
        }
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        final DataVolumeCalcUtil util = new DataVolumeCalcUtil(this);
        // Lists.transform returns a lazy view that maps each internal-lamp exposure child to its
        // exposure count through the given transform, in child order.
        List<Integer> expArray = Lists.transform(getChildren(NirSpecInternalLampExpSpec.class),
                DataVolumeCalcUtil.ExposuresTransform.NUMEXPOSURES.NIRSPECINTERNALLAMP);
        return new NirSpecInternalLampDvc(util.numGroupsByExp, util.numIntegrationsByExp, expArray);
    }
}
