/*
 * A direct-image exposure in a MIRI WFSS template. It narrows the inherited filter to six filters,
 * limits the readout pattern to the WFSS set and locks it, caps integrations at 100, and adds a
 * YES/NO choice for two extra dithers. The dither specification is passed in by the template and
 * kept as given. Whether dithering counts as on depends on that dither and on the total dither
 * count.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;
import java.util.List;

public class MiriWfssDirectImageExposureSpecification extends MiriExposureSpecification<MiriWfssTemplate> {

    /**
     * The filters a direct image may use; the constructor installs them as the filter field's
     * legal values.
     */
    public static List<MiriFilter> LEGAL_DI_FILTERS = Arrays.asList(MiriFilter.F560W, MiriFilter.F770W,
            MiriFilter.F1000W, MiriFilter.F1130W, MiriFilter.F1280W, MiriFilter.F1500W);

    public static final String TWO_EXTRA_DITHERS = "Two Extra Dithers";

    /**
     * Private enum, so the choice is shown and stored as YES or NO.
     */
    private enum ShouldDitherDirectImages {YES, NO }

    private final MiriDitherSpecification fDither;

    /**
     * A label field that always shows "DIRECT" under "Exposure Type".
     */
    private final AbstractTinaField<java.lang.String> EXPOSURE_TYPE_FIELD = (AbstractTinaField) new TinaLabelField(this, "Exposure Type", "DIRECT", null);

    private final CosiConstrainedSelection<ShouldDitherDirectImages> fShouldDither;

    //////////////////////////
    // Instance constructor //
    //////////////////////////

    public MiriWfssDirectImageExposureSpecification(final MiriWfssTemplate template, final MiriDitherSpecification dither) {
        super(template);

        // Built before setProperties, which lists it, and starts at NO.
        fShouldDither = CosiConstrainedSelection.<ShouldDitherDirectImages>builder(this, TWO_EXTRA_DITHERS, true)
                .setLegalValues(ImmutableList.copyOf(ShouldDitherDirectImages.values()))
                .setInitialValue(ShouldDitherDirectImages.NO)
                .build();

        //////////////////////////////
        // Fields constrained here: //
        //////////////////////////////

        EXPOSURE_TYPE_FIELD.setEditable(true);

        // The direct image permits fewer filters.
        filter.setLegalValues(LEGAL_DI_FILTERS);
        // The filter stays editable, but only among LEGAL_DI_FILTERS.
        filter.setEditable(true);

        // This set is more restricted in WFSS templates
        readoutPatternField.setLegalValues(MiriWfssExposureSpecification.LEGAL_READOUT_PATTERNS);
        // The readout pattern is fixed for direct images.
        readoutPatternField.setEditable(false);
        // At most 100 integrations
        numberOfIntegrationsField.setMax(100);

        //////////
        // Misc //
        //////////

        fDither = dither;

        ///////////////////////////////////////////////////////////////////////////////
        // Set properties in order to influence the display and user-input sequence. //
        ///////////////////////////////////////////////////////////////////////////////

        setProperties(new TinaField[]{
                EXPOSURE_TYPE_FIELD,
                filter, fWfssDisperser,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                fShouldDither,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId});

        // Runs last, after the fields are constrained and ordered.
        Cosi.completeInitialization(this, MiriWfssDirectImageExposureSpecification.class);
    }

    @Override
    public MiriDitherSpecification getDither() {
        // Returns the dither passed to the constructor, which may be null.
        return fDither;
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        // Always DIRECT_IMAGE, whatever the field values.
        return JwstExposureSpecification.ExposureType.DIRECT_IMAGE;
    }

    @Override
    public boolean hasDithering() {
        // Needs a non-null dither and more than one total dither; a total of 1 gives false.
        return getDither() != null && getTotalDithers() > 1;
    }

    public boolean shouldDither() {
        // True only for YES; NO, or an unset value, gives false.
        return fShouldDither.get() == ShouldDitherDirectImages.YES;
    }

    public void setShouldDither(boolean shouldDither) {
        // Turns the boolean into the YES/NO enum the field stores.
        fShouldDither.set(shouldDither ? ShouldDitherDirectImages.YES : ShouldDitherDirectImages.NO);
    }
}
