/*
 * Models one exposure row of a NIRSpec fixed-slit template, holding a slit selection and an
 * exposure number alongside the inherited grating/filter and readout fields. The constructor locks
 * the slit and number fields against editing, sets the default MSA configuration to all closed,
 * and fixes the field order in setProperties before Cosi.completeInitialization. Methods marked
 * @CosiConstraint read the template's slit and exposure list to restrict legal gratings, copy the
 * slit and number this exposure. The default aperture comes from the template's SIAF mapping for
 * the current slit.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;

public class NirSpecFixedSlitExposureSpec extends NirSpecScienceExposureSpec<NirSpecFixedSlitTemplate> implements NirSpecSlittedExposureSpecification {

    private final CosiConstrainedSelection<NirSpecSlit> fSlit =
            CosiConstrainedSelection.builder(this, "Slit", false).setLegalValues(NirSpecInstrument.NirSpecSlit.values()).build();

    /**
     * Lower bound 0 with no upper bound; updateExpNum stores the one-based position here.
     */
    public final CosiConstrainedInt fExpNum = new CosiConstrainedInt(this, "#", false, 0, null);


    public NirSpecFixedSlitExposureSpec(NirSpecFixedSlitTemplate template) {
        super(template);

        // Neither field is user-editable because the constraint methods below fill both from the
        // template.
        fSlit.setEditable(false);
        fExpNum.setEditable(false);
        setDefaultMsaConfiguration(PredefinedConfiguration.ALLCLOSED);

        setProperties(new TinaField[]{gratingFilter, fSlit, readoutPatternField, (TinaField) numberOfGroupsField,
                (TinaField) numberOfIntegrationsField, (TinaField) fExpNum, autocal, (TinaField) totalDithersField,
                (TinaField) totalIntegrationsField, (TinaField) totalExposureTimeField, (TinaField) etcId});
        Cosi.completeInitialization(this, NirSpecFixedSlitExposureSpec.class);
    }

    @Override
    public NirSpecSlit getSlit() {
        return fSlit.get();
    }

    public void setSlit(NirSpecSlit slit) {
        fSlit.set(slit);
    }

    @Override
    public boolean isNoFileMsaConfig() {
        return true;
    }

    @CosiConstraint
    protected void updateLegalGratings() {
        if ((getTemplate() == null) || (getTemplate().getSlit() == null)) {
            return;
        }
        // With the combined two-slit choice only the four listed grating/filter pairs are legal;
        // any other slit allows every value.
        if (getTemplate().getSlit() == NirSpecSlit.S200A1_S200A2) {
            gratingFilter.setLegalValues(ImmutableList.of(NirSpecGratingFilter.G140H_F070LP, NirSpecGratingFilter.G140H_F100LP,
                    NirSpecGratingFilter.G235H_F170LP, NirSpecGratingFilter.G395H_F290LP));
        } else {
            gratingFilter.setLegalValues(Arrays.asList(NirSpecGratingFilter.values()));
        }
    }

    @CosiConstraint
    protected void updateSlit() {
        // The combined S200A1_S200A2 value is skipped, so the slit field is not overwritten with
        // it and keeps whatever single slit it already holds.
        if ((getTemplate() == null) || (getTemplate().getSlit() == null) || (getTemplate().getSlit() == NirSpecSlit.S200A1_S200A2)) {
            return;
        }

        fSlit.set(getTemplate().getSlit());
    }

    @CosiConstraint
    protected void updateExpNum() {
        if ((getTemplate() == null) || (getTemplate().getExposures() == null) || getTemplate().getExposures().isEmpty()) {
            return;
        }

        // For example, the third exposure in the list gets 3; if this exposure is not in the list,
        // indexOf gives -1 and the number becomes 0.
        fExpNum.set(getTemplate().getExposures().indexOf(this) + 1);
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        // Assumes a non-null template.
        return getTemplate().getFirstSiafMapping(getSlit());
    }
}
