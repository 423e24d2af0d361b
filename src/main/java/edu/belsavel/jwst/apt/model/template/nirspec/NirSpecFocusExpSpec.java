/*
 * Defines the exposure used by the NIRSpec focus template. It lists its editable fields, allows
 * every filter except OPAQUE, and always draws the same four vignetted MSA apertures. Its reduced
 * setup time equals the first exposure setup time.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFocusExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NirSpecFocusExpSpec extends NirSpecExposureSpecification<NirSpecFocusTemplate> {

    /**
     * Built once when the class loads: every NirSpecFilter value except OPAQUE, kept in enum
     * declaration order.
     */
    private static final List<NirSpecInstrument.NirSpecFilter> LEGAL_FILTERS = Stream.of(NirSpecInstrument.NirSpecFilter.values()).filter(nirSpecFilter -> nirSpecFilter != NirSpecInstrument.NirSpecFilter.OPAQUE).collect(Collectors.toList());

    static {
        FormFactory.registerFormBuilder(NirSpecFocusExpSpec.class, new NirSpecFocusExpSpecFormBuilder());
    }

    /**
     * Looked up once when the class loads and shared by every instance. It holds four entries in
     * order MSA1 to MSA4.
     */
    private static final List<SiafEntry> fSiafList = ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA1"), PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA2"), PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA3"), PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA4"));

    NirSpecFocusExpSpec(NirSpecFocusTemplate aFocus) {
        super(aFocus);
        // The properties must be set before filter's legal values are narrowed and before Cosi
        // initialization runs.
        setProperties(new TinaField[] {filter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, totalDithersField, totalIntegrationsField, totalExposureTimeField, etcId});
        filter.setLegalValues(LEGAL_FILTERS);
        Cosi.completeInitialization(this, NirSpecFocusExpSpec.class);
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        return fSiafList;
    }

    @Override
    protected int getReducedExposureSetupTime() { return getFirstExposureSetupTime(); }


}
