/*
 * Models the MOS NIRSpec template, extending the target-acquisition template with an MSA file, an
 * optional confirmation-image flag and a pre-image element. The confirmation exposure is built
 * with the template, but a Cosi constraint method attaches it as a child only while the flag is
 * true and detaches it otherwise. Every confirmation accessor checks the same flag, returning null
 * or doing nothing when it is off. Science exposures live in the exposure container, and the data
 * volume calculator combines their per-exposure values with the confirmation settings, the
 * pointing exposure's groups and the acquisition method from the parent class.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMosTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecMultiObjectSpectDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Iterator;
import java.util.List;

/**
 * The "JWST NIRSpec MOS Template".
 */
public class NirSpecMosTemplate extends NirSpecTargetAcqTemplate {
    private final TinaCosiStringField msaFile = NirSpecTemplateFieldFactory.makeMsaFileField(this);
    /**
     * Three-state field; isOptionalConfirmImage reads a null value as false.
     */
    private final CosiBooleanField confirmImage = NirSpecTemplateFieldFactory.makeConfirmImageField(this);
    /**
     * Created eagerly but not added in the constructor; cosiToggleConfirmationImage decides
     * whether it is a child.
     */
    private final NirSpecMosConfirmationExpSpec confirmExp = new NirSpecMosConfirmationExpSpec(this);
    /**
     * Assigned in the constructor after the property list is extended, then added as a child.
     */
    private final PreImageTde fPreImage;

    static {
        FormFactory.registerFormBuilder(NirSpecMosTemplate.class, new NirSpecMosTemplateFormBuilder());
    }

    public NirSpecMosTemplate(final String name) {
        super(name);

        // The superclass constructor has already set its properties, so reading them back and
        // appending keeps those and adds the confirmation flag and MSA file at the end.
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[] { confirmImage, msaFile }));

        fPreImage = new PreImageTde();
        add(fPreImage, true);

        Cosi.completeInitialization(this, NirSpecMosTemplate.class);
    }

    public String getPreImageAsString() {return fPreImage.getPreImage();}

    public PreImageTde getPreImageTde() { return fPreImage; }

    public void setPreImageFromString(String pPreImage) { fPreImage.setPreImage(pPreImage); }

    public boolean isOptionalConfirmImage() {
        if (confirmImage.get() != null) {
            return confirmImage.get();
        }
        return false;
    }

    public String getOptionalConfirmImageAsString() {
        return confirmImage.getValueAsString();
    }

    public void setOptionalConfirmImage(final Boolean confirmImage) {
        this.confirmImage.set(confirmImage);
    }

    public void setOptionalConfirmImageFromString(final String confirmImage) {
        this.confirmImage.setValueFromString(confirmImage);
    }

    public NirSpecMosConfirmationExpSpec getConfirmExposure() {
        // Returns null when the flag is off even though the exposure object exists, so callers see
        // a confirmation exposure only while it is enabled.
        if (isOptionalConfirmImage()) {
            return confirmExp;
        } else {
            return null;
        }
    }

    public NirSpecReadoutPattern getConfirmationReadoutPattern() {
        if (isOptionalConfirmImage()) {
            return confirmExp.readoutPatternField.get();
        } else {
            return null;
        }
    }

    public String getConfirmationReadoutPatternAsString() {
        if (isOptionalConfirmImage()) {
            return confirmExp.readoutPatternField.getValueAsString();
        } else {
            return null;
        }
    }

    public void setConfirmationReadoutPattern(final NirSpecReadoutPattern confirmPattern) {
        // While the flag is off this setter and the other confirmation setters change nothing, so
        // the field keeps whatever value it had.
        if (isOptionalConfirmImage()) {
            this.confirmExp.readoutPatternField.set(confirmPattern);
        }
    }

    public Integer getConfirmationGroups() {
        if (isOptionalConfirmImage()) {
            return confirmExp.numberOfGroupsField.get();
        } else {
            return null;
        }
    }

    public String getConfirmationGroupsAsString() {
        if (isOptionalConfirmImage()) {
            return confirmExp.numberOfGroupsField.getValueAsString();
        } else {
            return null;
        }
    }

    public void setConfirmationGroups(final Integer confirmGroups) {
        if (isOptionalConfirmImage()) {
            this.confirmExp.numberOfGroupsField.set(confirmGroups);
        }
    }

    public void setConfirmationGroupsFromString(final String confirmGroups) {
        if (isOptionalConfirmImage()) {
            this.confirmExp.numberOfGroupsField.setValueFromString(confirmGroups);
        }
    }

    public String getMsaFile() {
        return msaFile.get();
    }

    public void setMsaFile(final String msaFile) {
        this.msaFile.set(msaFile);
    }

    /*
     * Template overrides
     */

    @Override
    public List<NirSpecScienceExposureSpec> getExposures() {
        // Reads all matching children of the exposure container rather than direct children of the
        // template.
        return getExposureContainer().getChildren(NirSpecScienceExposureSpec.class, TinaDocumentElement.ALL);
    }

    @Override
    public boolean isThermalSensitive() {
        return true;
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    /**
     * Adds to the exposure container, the same place getExposures reads from.
     */
    public void addExposure(NirSpecScienceExposureSpec<NirSpecMosTemplate> pSpec) {
        getExposureContainer().add(pSpec, true);
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        // MsaAperName - always use full MSA centre pointing
        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRS_FULL_MSACNTR"));
    }

    /*
     * Cosi
     */

    @CosiConstraint
    private void cosiToggleConfirmationImage() {
        // The emptiness checks keep this repeatable: the exposure is added only if no confirmation
        // child exists and removed only if one does, so running again with the same flag changes
        // nothing.
        boolean confirmImageRequired = isOptionalConfirmImage();
        if (confirmImageRequired) {
            if (getChildren(NirSpecMosConfirmationExpSpec.class).isEmpty()) {
                this.add(confirmExp, true);
                confirmExp.setEmbedded(true);
            }
        } else {
            if (!getChildren(NirSpecMosConfirmationExpSpec.class).isEmpty()) {
                this.remove(confirmExp);
            }
        }
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Get number of groups and ints
        final DataVolumeCalcUtil util = new DataVolumeCalcUtil(this);

        // Get gratings
        // Exclude confirmation images when getting grating, filter and autocal arrays, since they are passed separately
        List<NirSpecScienceExposureSpec> exposures = getExposures();
        // Any CONFIRMATION exposure is removed from the list before the transforms, because
        // confirmation settings go to the calculator as separate arguments.
        Iterator<NirSpecScienceExposureSpec> iterator = exposures.iterator();
        while (iterator.hasNext()) {
            NirSpecScienceExposureSpec exposureSpec = iterator.next();
            if (exposureSpec.getExposureType() == JwstExposureSpecification.ExposureType.CONFIRMATION) {
                iterator.remove();
            }
        }

        // Lists.transform gives lazy views over the filtered list, mapping each remaining exposure
        // to its grating, filter and autocal value in the same order.
        final List gratings = Lists.transform(exposures, DataVolumeCalcUtil.ExposuresTransform.GRATING.NIRSPEC_GRATING);
        final List filters = Lists.transform(exposures, DataVolumeCalcUtil.ExposuresTransform.FILTER.NIRSPEC_FILTER);
        final List autocals = Lists.transform(exposures, DataVolumeCalcUtil.ExposuresTransform.AUTOCAL.NIRSPEC_AUTOCAL);

        // Confirmation pattern and groups are null when the flag is off, through the guarded
        // getters; pointingExposure and fTaMethod are inherited from the parent template.
        return new NirSpecMultiObjectSpectDvc(util.numGroupsByExp, util.numIntegrationsByExp,
                getConfirmationReadoutPatternAsString(), getConfirmationGroups(), gratings, filters, autocals, pointingExposure.getNumberOfGroups(),
                fTaMethod.getValueAsString());
    }
}
