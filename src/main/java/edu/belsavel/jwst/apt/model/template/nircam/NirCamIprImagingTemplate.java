/*
 * Models a NIRCam IPR imaging template whose exposures come from a fixed set of eight pre-built
 * specifications, each bound to a module, an LED lamp, a filter and a pupil. The constructor
 * narrows the legal modules, registers the module and lamp fields, and then completes Cosi
 * initialization. The updateLegalLamps constraint narrows the lamp choices to the selected module.
 * getExposures picks a subset of the shared specification objects from the lamp and module, and
 * mutates their implicit flags in place. Apertures are looked up by SIAF name from the module.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F212N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F335M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.WLP4;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp.BOTH;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp.PRIME;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp.REDUNDANT;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.A;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALONG;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ASHORT;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.BLONG;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.BSHORT;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.MASKBAR;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil.MASKIPR;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamIprImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@SuppressWarnings("serial")
public class NirCamIprImagingTemplate extends NirCamTemplate {

    static {
        // Runs once when the class is loaded, so the form builder exists before any instance is
        // shown in a form.
        FormFactory.registerFormBuilder(NirCamIprImagingTemplate.class, new NirCamIprImagingTemplateFormBuilder<NirCamIprImagingTemplate>());
    }

    /**
     * Every value listed here must have a case in updateLegalLamps, whose default branch throws
     * for any module it does not handle.
     */
    private static final NirCamModule[] LEGAL_MODULES = new NirCamModule[] { A, B, edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL, ASHORT, ALONG, BSHORT, BLONG };
    /**
     * Read once at class initialization, so every instance reports the same compilation time.
     */
    private static final int OSS_IPR_COMPILATION_TIME = sPrd.getNirCamIprCompilationDuration();

    private final CosiConstrainedSelection<NirCamLedLamp> ledLamp = NirCamTemplateFieldFactory.makeLedLampField(this);

    /**
     * The same eight objects are reused by every getExposures call, and their implicit flags are
     * overwritten each time. By side and lamp they split into three REDUNDANT A-side entries
     * (ASHORT twice, ALONG once), two PRIME and two REDUNDANT BSHORT entries, and one PRIME BLONG
     * entry.
     */
    private final List<NirCamIprImagingExposureSpecification> fExposures =
        List.of(
                new NirCamIprImagingExposureSpecification(this, ASHORT, REDUNDANT, F212N, MASKIPR),
                new NirCamIprImagingExposureSpecification(this, ASHORT, REDUNDANT, WLP4, MASKIPR),
                new NirCamIprImagingExposureSpecification(this, ALONG, REDUNDANT, F335M, MASKBAR),
                new NirCamIprImagingExposureSpecification(this, BSHORT, PRIME, F212N, MASKIPR),
                new NirCamIprImagingExposureSpecification(this, BSHORT, REDUNDANT, F212N, MASKIPR),
                new NirCamIprImagingExposureSpecification(this, BSHORT, PRIME, WLP4, MASKIPR),
                new NirCamIprImagingExposureSpecification(this, BSHORT, REDUNDANT, WLP4, MASKIPR),
                new NirCamIprImagingExposureSpecification(this, BLONG, PRIME, F335M, MASKBAR));

    public NirCamIprImagingTemplate(String tinaDocId) {
        super(tinaDocId);
        // Legal modules are set before the fields are registered and before Cosi initialization,
        // so constraints see the restricted choice list.
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));

        setProperties(fModule, ledLamp);

        // Called last, after the fields and legal values are in place.
        Cosi.completeInitialization(this, NirCamIprImagingTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_IPR_COMPILATION_TIME;
    }

    public NirCamLedLamp getLedLamp() {
        return ledLamp.get();
    }

    public String getLedLampAsString() {
        return ledLamp.getValueAsString();
    }

    public void setLedLamp(NirCamLedLamp lamp) {
        ledLamp.set(lamp);
    }

    /**
     * Return the auto-created List of Exposures populated by the constructor.
     * <p>
     * In this case that list may be empty depending on the LedLamp and Module setting.
     */
    @Override
    public List<NirCamIprImagingExposureSpecification> getExposures() {
        // If LedLamp or Module are the defaults of null (not set)
        // return an empty list (should never be null) to ensure
        // code is always working with non-null exposures objects.

        final NirCamLedLamp ledLamp = getLedLamp();
        final NirCamModule module = getModule();
        // Stays empty when the lamp or module is unset, or when no branch below matches the
        // combination.
        List<NirCamIprImagingExposureSpecification> exposures = Collections.emptyList();

        if (ledLamp != null && module != null) {

            // Start by marking all exposures as implicit.
            fExposures.stream().forEach(expSpec -> expSpec.setImplicit(true));

            // With BOTH, the ALL module yields all 8 specifications, B yields the 5 BSHORT and
            // BLONG entries, and BSHORT yields its 4. Any other module leaves the list empty.
            switch(ledLamp) {
                case BOTH:
                    switch(module) {
                        case edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL:
                            // Returns the shared immutable list itself rather than a filtered
                            // copy.
                            exposures = fExposures; // All of the above.
                            break;
                        case B:
                            exposures = fExposures.stream()
                                    .filter(exp -> exp.getModule() == BSHORT|| exp.getModule() == BLONG)
                                    .collect(Collectors.toList());
                            break;
                        case BSHORT:
                            exposures = fExposures.stream()
                                    .filter(exp -> exp.getModule() == BSHORT)
                                    .collect(Collectors.toList());
                            break;
                    }
                    break;
                // PRIME keeps 3 specifications (two BSHORT and one BLONG). BSHORT narrows these to
                // 2 and BLONG to 1, while any other module, such as B, keeps all 3.
                case PRIME:
                    Stream<NirCamIprImagingExposureSpecification> primeExpStream =
                            fExposures.stream().filter(exp -> exp.getLamp() == PRIME);
                    switch(module) {
                        case BSHORT:
                            primeExpStream = primeExpStream.filter(exp -> exp.getModule() == BSHORT);
                            break;
                        case BLONG:
                            primeExpStream = primeExpStream.filter(exp -> exp.getModule() == BLONG);
                            break;
                    }
                    exposures = primeExpStream.collect(Collectors.toList());
                    break;
                // REDUNDANT keeps 5 specifications. A narrows them to the 3 ASHORT and ALONG
                // entries, BSHORT to 2, ALONG to 1 and ASHORT to 2, while ALL keeps all 5.
                case REDUNDANT:
                    Stream<NirCamIprImagingExposureSpecification> redundantExpStream =
                            fExposures.stream().filter(exp -> exp.getLamp() == REDUNDANT);
                    switch(module) {
                        case A:
                            redundantExpStream = redundantExpStream.filter(exp -> exp.getModule() == ASHORT || exp.getModule() == ALONG);
                            break;
                        case BSHORT:
                            redundantExpStream = redundantExpStream.filter(exp -> exp.getModule() == BSHORT);
                            break;
                        case ALONG:
                            redundantExpStream = redundantExpStream.filter(exp -> exp.getModule() == ALONG);
                            break;
                        case ASHORT:
                            redundantExpStream = redundantExpStream.filter(exp -> exp.getModule() == ASHORT);
                            break;
                    }
                    exposures = redundantExpStream.collect(Collectors.toList());

                    break;
            }
        }

        // Only the first returned exposure is made explicit; the rest stay implicit from the
        // earlier pass. For example, PRIME with BSHORT makes the F212N entry explicit and leaves
        // the WLP4 entry implicit.
        if (!exposures.isEmpty()) {
            exposures.get(0).setImplicit(false);
        }
        return exposures;
    }


    @Override
    public Integer getNumberOfScas() {
        // An unspecified module yields null rather than a count.
        if (!fModule.isSpecified()) {
            return null;
        }
        // Any module with a single SCA reports 1; every other module is rounded up to 4.
        return getModule().getNumScas() == 1 ? 1 : 4;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    public List<NirCamModule> getLegalModules() {
        return fModule.getLegalValues();
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With no module selected, the template's default aperture is used.
        if (getModule() == null) {
            return ImmutableList.of(getDefaultAperture());
        }

        // ALL maps to the all-detector aperture. A, ASHORT and ALONG map to NRCAS_FULL, while B,
        // BSHORT and BLONG map to NRCBS_FULL.
        switch (getModule()) {
            case edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));
            case B:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
            case A:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCAS_FULL"));
            case ASHORT:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCAS_FULL"));
            case BSHORT:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
            case ALONG:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCAS_FULL"));

            case BLONG:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
        }
        // Reached only by modules that have no case above.
        return ImmutableList.of(getDefaultAperture());
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        return false;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    };

    /**
     * Keeps the lamp choices consistent with the module. ALL allows REDUNDANT or BOTH, B allows
     * PRIME or BOTH, BSHORT allows all three, BLONG allows only PRIME, and the A-side modules
     * allow only REDUNDANT.
     */
    @CosiConstraint
    @SuppressWarnings("unused")
    private void updateLegalLamps() {
        // With no module set, the lamp's legal values are left as they were.
        if (getModule() == null) {
            return;
        }
        switch (getModule()) {
            case edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL:
                ledLamp.setLegalValues(ImmutableList.of(REDUNDANT, BOTH));
                break;
            case B:
                ledLamp.setLegalValues(ImmutableList.of(PRIME, BOTH));
                break;
            case BSHORT:
                ledLamp.setLegalValues(ImmutableList.of(PRIME, BOTH, REDUNDANT));
                break;
            case BLONG:
                ledLamp.setLegalValues(ImmutableList.of(PRIME));
                break;
            case A:
            case ASHORT:
            case ALONG:
                ledLamp.setLegalValues(ImmutableList.of(REDUNDANT));
                break;
            default:
                throw new IllegalArgumentException("The module value (" + fModule.get()
                        + ") was possibly added to LEGAL_MODULES without updating this constraint.");
        }
    }

}
