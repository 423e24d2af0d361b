/*
 * Defines the exposure specification for the NIRCam engineering imaging template. It limits the
 * short- and long-channel pupil and filter choices, picks SIAF apertures from the template's
 * module, the subarray and the long filter, and registers diagnostics and group and integration
 * limits. The constructor needs a fixed order: store the template, set legal values, add
 * constraints, reorder fields, then pass the object to Cosi. getDefaultAperture returns one
 * aperture and getAperturesToDraw returns the set to display; both look entries up by name in the
 * PrdManager SIAF. Long filters are grouped under the wide filter whose grism aperture they share,
 * both in the switch statements and in the shared fFilterMap.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.EnumMap;
import java.util.List;

/**
 * The inherited shortPupil, longPupil, shortFilter, longFilter and count fields are narrowed and
 * reordered here rather than declared anew.
 */
public class NirCamEngineeringImagingExposureSpecification extends NirCamVarOutputExposureSpecification {

    /**
     * Legal short-channel pupils, installed in the constructor. CLEAR, the three masks, PINHOLES
     * and FLAT also appear in the long list.
     */
    private static final List<NirCamInstrument.NirCamPupil> LEGAL_SHORT_PUPIL = ImmutableList.of(
            NirCamInstrument.NirCamPupil.CLEAR,
            NirCamInstrument.NirCamPupil.MASKRND,
            NirCamInstrument.NirCamPupil.MASKBAR,
            NirCamInstrument.NirCamPupil.MASKIPR,
            NirCamInstrument.NirCamPupil.F162M,
            NirCamInstrument.NirCamPupil.F164N,
            NirCamInstrument.NirCamPupil.GDHS0,
            NirCamInstrument.NirCamPupil.GDHS60,
            NirCamInstrument.NirCamPupil.PINHOLES,
            NirCamInstrument.NirCamPupil.WLP8,
            NirCamInstrument.NirCamPupil.WLM8,
            NirCamInstrument.NirCamPupil.FLAT
    );

    /**
     * Legal long-channel pupils. Only this list offers GRISMR and GRISMC, and GRISMR drives the
     * module B warning registered in addDiagnosticConstraints.
     */
    private static final List<NirCamInstrument.NirCamPupil> LEGAL_LONG_PUPIL = ImmutableList.of(
            NirCamInstrument.NirCamPupil.CLEAR,
            NirCamInstrument.NirCamPupil.MASKRND,
            NirCamInstrument.NirCamPupil.MASKBAR,
            NirCamInstrument.NirCamPupil.MASKIPR,
            NirCamInstrument.NirCamPupil.F323N,
            NirCamInstrument.NirCamPupil.F405N,
            NirCamInstrument.NirCamPupil.F466N,
            NirCamInstrument.NirCamPupil.F470N,
            NirCamInstrument.NirCamPupil.GRISMR,
            NirCamInstrument.NirCamPupil.GRISMC,
            NirCamInstrument.NirCamPupil.PINHOLES,
            NirCamInstrument.NirCamPupil.FLAT
    );

    private static final List<NirCamInstrument.NirCamFilter> LEGAL_SHORT_FILTER = ImmutableList.of(
            NirCamInstrument.NirCamFilter.F070W,
            NirCamInstrument.NirCamFilter.F090W,
            NirCamInstrument.NirCamFilter.F115W,
            NirCamInstrument.NirCamFilter.F150W,
            NirCamInstrument.NirCamFilter.F150W2,
            NirCamInstrument.NirCamFilter.F200W,
            NirCamInstrument.NirCamFilter.F140M,
            NirCamInstrument.NirCamFilter.F182M,
            NirCamInstrument.NirCamFilter.F210M,
            NirCamInstrument.NirCamFilter.F187N,
            NirCamInstrument.NirCamFilter.F212N,
            NirCamInstrument.NirCamFilter.WLP4
    );

    /**
     * Every entry here has a key in fFilterMap, so the grism lookup in getAperturesToDraw finds a
     * suffix for any long filter chosen from this list.
     */
    private static final List<NirCamInstrument.NirCamFilter> LEGAL_LONG_FILTER = ImmutableList.of(
            NirCamInstrument.NirCamFilter.F277W,
            NirCamInstrument.NirCamFilter.F322W2,
            NirCamInstrument.NirCamFilter.F356W,
            NirCamInstrument.NirCamFilter.F444W,
            NirCamInstrument.NirCamFilter.F250M,
            NirCamInstrument.NirCamFilter.F300M,
            NirCamInstrument.NirCamFilter.F335M,
            NirCamInstrument.NirCamFilter.F360M,
            NirCamInstrument.NirCamFilter.F410M,
            NirCamInstrument.NirCamFilter.F430M,
            NirCamInstrument.NirCamFilter.F460M,
            NirCamInstrument.NirCamFilter.F480M
    );


    /**
     * Maps each long filter to the suffix of the NRCA5_GRISM aperture it uses. F250M, F300M, F335M
     * and F360M share F322W2; F410M to F480M share F444W; F277W and F356W map to themselves.
     */
    private static final EnumMap<NirCamInstrument.NirCamFilter, String> fFilterMap = new EnumMap<NirCamInstrument.NirCamFilter, String>(NirCamInstrument.NirCamFilter.class);


    {
        // An instance initializer, not a static one, fills this static map. It stays empty until
        // the first instance is built, and each later construction puts the same twelve pairs
        // again.
        fFilterMap.put(NirCamInstrument.NirCamFilter.F322W2, "F322W2");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F250M, "F322W2");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F300M, "F322W2");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F335M, "F322W2");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F360M, "F322W2");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F277W, "F277W");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F356W, "F356W");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F444W, "F444W");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F410M, "F444W");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F430M, "F444W");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F460M, "F444W");
        fFilterMap.put(NirCamInstrument.NirCamFilter.F480M, "F444W");
    }


    /**
     * Never null once the constructor finishes; getTemplate returns it and the aperture and
     * constraint code reads module and subarray through it.
     */
    private final NirCamEngineeringImagingTemplate fTemplate;

    public NirCamEngineeringImagingExposureSpecification(NirCamEngineeringImagingTemplate template) {
        // Fail if parent is null
        if (template == null) {
            throw new NullPointerException();
        }
        // Must be assigned before addDiagnosticConstraints, which passes getTemplate() straight
        // into the int-group constraint; the anonymous warning also reads it whenever it is
        // evaluated.
        fTemplate = template;

        // Set pupil and filter values explicitly
        shortPupil.setLegalValues(LEGAL_SHORT_PUPIL);
        longPupil.setLegalValues(LEGAL_LONG_PUPIL);

        shortFilter.setLegalValues(LEGAL_SHORT_FILTER);
        longFilter.setLegalValues(LEGAL_LONG_FILTER);


        addDiagnosticConstraints();

        // Ensure that pupil fields appear at the start of the list.
        addPropertiesAfter(null, new TinaField[]{shortPupil, longPupil});
        // Moves totalDithersField directly after totalIntegrationsField in the property order; the
        // null anchor above puts the pupils first.
        addPropertiesAfter(totalIntegrationsField, new TinaField[]{totalDithersField});

        // Kept as the last step so that the template, legal values, constraints and field order
        // all exist when Cosi receives this object.
        Cosi.completeInitialization(this, NirCamEngineeringImagingExposureSpecification.class);
    }

    @Override
    public NirCamEngineeringImagingTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public DitherSpecification getDither() {
        // Delegates to the template's dither and yields null if no template is present.
        return (getTemplate() != null) ? getTemplate().getDither() : null;
    }

    @Override
    boolean hasVariableSubarrayOutputs() {
        // Fixed at true for every instance of this specification.
        return true;
    }

    /**
     * Picks one aperture by module, then subarray, then long filter. Any unset input or unmatched
     * combination returns the template's first internal aperture unchanged.
     */
    @Override
    protected SiafEntry getDefaultAperture() {
        NirCamInstrument.NirCamModule module = getTemplate().getModule();
        NirCamInstrument.NirCamSubarray sub = getTemplate().getSubarray();
        NirCamInstrument.NirCamFilter longFilter = getLongFilter();
        // Read before the null check, so the template's internal aperture list must hold at least
        // one entry even when module, subarray or filter is unset.
        SiafEntry orig = getTemplate().getAperturesInternal().get(0);
        if (module == null || sub == null || longFilter == null)
            return orig;

        SiafEntry ap;
         if (module == NirCamInstrument.NirCamModule.A) {
            if (sub == NirCamInstrument.NirCamSubarray.SUBGRISM128) {
                // Grism subarrays on module A choose by filter group. For example, SUBGRISM128
                // with F335M falls through to the F322W2 case and yields NRCA5_GRISM128_F322W2.
                switch(longFilter) {
                    case F322W2 :
                    case F250M :
                    case F300M :
                    case F335M :
                    case F360M : ap = getSiaf("NRCA5_GRISM128_F322W2"); break;
                    case F277W : ap = getSiaf("NRCA5_GRISM128_F277W"); break;
                    case F356W : ap = getSiaf("NRCA5_GRISM128_F356W"); break;
                    case F444W :
                    case F410M :
                    case F430M :
                    case F460M :
                    case F480M : ap = getSiaf("NRCA5_GRISM128_F444W"); break;
                    default : ap = orig;
                }
            } else if (sub == NirCamInstrument.NirCamSubarray.SUBGRISM64) {
                switch(longFilter) {
                    case F322W2 :
                    case F250M :
                    case F300M :
                    case F335M :
                    case F360M : ap = getSiaf("NRCA5_GRISM64_F322W2"); break;
                    case F277W : ap = getSiaf("NRCA5_GRISM64_F277W"); break;
                    case F356W : ap = getSiaf("NRCA5_GRISM64_F356W"); break;
                    case F444W :
                    case F410M :
                    case F430M :
                    case F460M :
                    case F480M : ap = getSiaf("NRCA5_GRISM64_F444W"); break;
                    default : ap = orig;
                }

            } else if (sub == NirCamInstrument.NirCamSubarray.SUBGRISM256) {
                switch(longFilter) {
                    case F322W2 :
                    case F250M :
                    case F300M :
                    case F335M :
                    case F360M : ap = getSiaf("NRCA5_GRISM256_F322W2"); break;
                    case F277W : ap = getSiaf("NRCA5_GRISM256_F277W"); break;
                    case F356W : ap = getSiaf("NRCA5_GRISM256_F356W"); break;
                    case F444W :
                    case F410M :
                    case F430M :
                    case F460M :
                    case F480M : ap = getSiaf("NRCA5_GRISM256_F444W"); break;
                    default : ap = orig;
                }

            } else if (sub == NirCamInstrument.NirCamSubarray.SUB41STRIPE1_DHS) {
                // DHS stripe subarrays have only two groups: F277W and F356W join the F322W2
                // group, and the F444W group is unchanged. Any other filter keeps orig.
                switch(longFilter) {
                    case F322W2 :
                    case F250M :
                    case F300M :
                    case F335M :
                    case F360M :
                    case F277W :
                    case F356W : ap = getSiaf("NRCA5_41STRIPE1_DHS_F322W2"); break;
                    case F444W :
                    case F410M :
                    case F430M :
                    case F460M :
                    case F480M : ap = getSiaf("NRCA5_41STRIPE1_DHS_F444W"); break;
                    default : ap = orig;
                }
            } else if (sub == NirCamInstrument.NirCamSubarray.SUB82STRIPE2_DHS) {
                switch(longFilter) {
                    case F322W2 :
                    case F250M :
                    case F300M :
                    case F335M :
                    case F360M :
                    case F277W :
                    case F356W : ap = getSiaf("NRCA5_82STRIPE2_DHS_F322W2"); break;
                    case F444W :
                    case F410M :
                    case F430M :
                    case F460M :
                    case F480M : ap = getSiaf("NRCA5_82STRIPE2_DHS_F444W"); break;
                    default : ap = orig; break;
                }
            } else if (sub == NirCamInstrument.NirCamSubarray.SUB164STRIPE4_DHS) {
                switch(longFilter) {
                    case F322W2 :
                    case F250M :
                    case F300M :
                    case F335M :
                    case F360M :
                    case F277W :
                    case F356W : ap = getSiaf("NRCA5_164STRIPE4_DHS_F322W2"); break;
                    case F444W :
                    case F410M :
                    case F430M :
                    case F460M :
                    case F480M : ap = getSiaf("NRCA5_164STRIPE4_DHS_F444W"); break;
                   default : ap = orig;
                }
            } else if (sub == NirCamInstrument.NirCamSubarray.SUB260STRIPE4_DHS) {
                switch(longFilter) {
                    case F322W2 :
                    case F250M :
                    case F300M :
                    case F335M :
                    case F360M :
                    case F277W :
                    case F356W : ap = getSiaf("NRCA5_260STRIPE4_DHS_F322W2"); break;
                    case F444W :
                    case F410M :
                    case F430M :
                    case F460M :
                    case F480M : ap = getSiaf("NRCA5_260STRIPE4_DHS_F444W"); break;
                    default : ap = orig; break;
                }
            } else {
                ap = orig;
            }
        } else if (module == NirCamInstrument.NirCamModule.B) {
            if (sub == NirCamInstrument.NirCamSubarray.SUBGRISM128) {
                ap = getSiaf("NRCB5_GRISM128_F322W2");
            } else if (sub == NirCamInstrument.NirCamSubarray.SUBGRISM64) {
                ap =  getSiaf("NRCB5_GRISM64_F322W2");
            } else if (sub == NirCamInstrument.NirCamSubarray.SUBGRISM256) {
                ap =  getSiaf("NRCB5_GRISM256_F322W2");
            } else     {
                ap = orig;
            }
        }else {
            // Any module other than A or B, such as ALL, keeps the template's first aperture.
            ap = orig;
        }


        return ap;

    }


    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // Unlike getDefaultAperture, this reads the subarray from this specification's getSubarray
        // rather than from the template.
        NirCamInstrument.NirCamModule module = getTemplate().getModule();
        NirCamInstrument.NirCamSubarray subarray = getSubarray();
        NirCamInstrument.NirCamFilter longFilter = getLongFilter();
        if (module == null || subarray == null || longFilter == null) {
            // An empty immutable list, so callers draw nothing until module, subarray and long
            // filter are all set.
            return ImmutableList.of();
        }

         switch (module) {
            case A:
                // On module A, DHS subarrays as judged with getOss() are checked before the switch
                // and draw only the single aperture from getAperture.
                if (subarray.isDhs(getOss())) {
                    return List.of(getAperture());
                } else {
                    switch (subarray) {
                        case SUBGRISM128:
                        case SUBGRISM64:
                        case SUBGRISM256:
                            // Strips the SUBGRISM prefix from the subarray's string form, so a
                            // form of SUBGRISM128 leaves 128 for building the GRISMTS and GRISM
                            // names.
                            String fNums = subarray.toString().replace("SUBGRISM", "");
                            // Draws detectors 1 and 3 plus the detector 5 grism aperture for the
                            // filter's group. A filter missing from fFilterMap would put the text
                            // null into that name.
                            return ImmutableList.of(
                                    getSiaf("NRCA1_GRISMTS" + fNums),
                                    getSiaf("NRCA3_GRISMTS" + fNums),
                                    PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISM" + fNums + "_" + fFilterMap.get(longFilter))
                            );
                        // All FULL mask variants draw the plain FULL aperture on all five module A
                        // detectors.
                        case FULL:
                        case FULLMS510:
                        case FULLMS120:
                        case FULLMS024:
                        case FULLMS008:
                            return ImmutableList.of(
                                    getSiaf("NRCA1_" + NirCamInstrument.NirCamSubarray.FULL),
                                    getSiaf("NRCA2_" + NirCamInstrument.NirCamSubarray.FULL),
                                    getSiaf("NRCA3_" + NirCamInstrument.NirCamSubarray.FULL),
                                    getSiaf("NRCA4_" + NirCamInstrument.NirCamSubarray.FULL),
                                    getSiaf("NRCA5_" + NirCamInstrument.NirCamSubarray.FULL)
                            );
                        case SUB96DHSPILA:
                            return ImmutableList.of(
                                    getSiaf("NRCA3_DHSPIL_SUB96")
                            );
                        // On module A these subarrays draw only detectors 4 and 5.
                        case SUB400P:
                        case SUB160P:
                            return ImmutableList.of(
                                    getSiaf("NRCA4_" + subarray.toString()),
                                    getSiaf("NRCA5_" + subarray.toString())
                            );
                        // All four SUB64 variants share the SUB64P aperture names on detectors 4
                        // and 5.
                        case SUB64P:
                        case SUB64SP32P:
                        case SUB64SP08P:
                        case SUB64MS02P:
                            return ImmutableList.of(
                                    getSiaf("NRCA4_" + NirCamInstrument.NirCamSubarray.SUB64P),
                                    getSiaf("NRCA5_" + NirCamInstrument.NirCamSubarray.SUB64P)
                            );
                        // Any other module A subarray draws all five detectors, using the
                        // subarray's string form as the name suffix.
                        default:
                            return ImmutableList.of(
                                    getSiaf("NRCA1_" + subarray.toString()),
                                    getSiaf("NRCA2_" + subarray.toString()),
                                    getSiaf("NRCA3_" + subarray.toString()),
                                    getSiaf("NRCA4_" + subarray.toString()),
                                    getSiaf("NRCA5_" + subarray.toString())
                            );
                    }
                }
            // Module A never falls through into this case, because every path in its branch
            // returns. Module B has no DHS check, and its grism subarrays draw the detector 5
            // F322W2 aperture plus detectors 2 and 4.
            case B:
                switch (subarray) {
                     case SUBGRISM128:
                        return ImmutableList.of(
                                    getSiaf("NRCB5_GRISM128_F322W2"),
                                    getSiaf("NRCB2_GRISMTS128"),
                                    getSiaf("NRCB4_GRISMTS128")
                        );
                    case SUBGRISM64:
                        return ImmutableList.of(
                                    getSiaf("NRCB5_GRISM64_F322W2"),
                                    getSiaf("NRCB2_GRISMTS64"),
                                    getSiaf("NRCB4_GRISMTS64")
                        );
                    case SUBGRISM256:
                        return ImmutableList.of(
                                    getSiaf("NRCB5_GRISM256_F322W2"),
                                    getSiaf("NRCB2_GRISMTS256"),
                                    getSiaf("NRCB4_GRISMTS256")
                        );
                    case FULL:
                    case FULLMS510:
                    case FULLMS120:
                    case FULLMS024:
                    case FULLMS008:
                        return ImmutableList.of(
                                    getSiaf("NRCB1_" + NirCamInstrument.NirCamSubarray.FULL),
                                    getSiaf("NRCB2_" + NirCamInstrument.NirCamSubarray.FULL),
                                    getSiaf("NRCB3_" + NirCamInstrument.NirCamSubarray.FULL),
                                    getSiaf("NRCB4_" + NirCamInstrument.NirCamSubarray.FULL),
                                    getSiaf("NRCB5_" + NirCamInstrument.NirCamSubarray.FULL)
                        );
                    // Module B draws detectors 1 and 5 for these subarrays, where module A uses 4
                    // and 5.
                    case SUB400P:
                    case SUB160P:
                        return ImmutableList.of(
                                    getSiaf("NRCB1_" + subarray.toString()),
                                    getSiaf("NRCB5_" + subarray.toString())
                        );
                        case SUB64P:
                        case SUB64SP32P:
                        case SUB64SP08P:
                        case SUB64MS02P:
                        return ImmutableList.of(
                                    getSiaf("NRCB1_" + NirCamInstrument.NirCamSubarray.SUB64P),
                                    getSiaf("NRCB5_" + NirCamInstrument.NirCamSubarray.SUB64P)
                        );
                    // All FULLP mask variants draw the FULLP aperture on detectors 1 and 5 only.
                    case FULLP:
                        case FULLMS510P:
                        case FULLMS120P:
                        case FULLMS024P:
                        case FULLMS008P:
                        return ImmutableList.of(
                                    getSiaf("NRCB1_" + NirCamInstrument.NirCamSubarray.FULLP),
                                    getSiaf("NRCB5_" + NirCamInstrument.NirCamSubarray.FULLP)
                        );
                    case SUB96DHSPILB:
                        return ImmutableList.of(
                                    getSiaf("NRCB4_DHSPIL_SUB96")
                                );
                    default:
                        return ImmutableList.of(
                                    getSiaf("NRCB1_" + subarray.toString()),
                                    getSiaf("NRCB2_" + subarray.toString()),
                                    getSiaf("NRCB3_" + subarray.toString()),
                                    getSiaf("NRCB4_" + subarray.toString()),
                                    getSiaf("NRCB5_" + subarray.toString())
                        );
                }
            // Any other module uses the parent's full-array list stored under ALL.
            default:
                return fFullSiafMap.get(NirCamInstrument.NirCamModule.ALL);
         }
    }

    /**
     * Looks an aperture up by exact name in the SIAF held by the PrdManager singleton.
     */
    private SiafEntry getSiaf(String entryName) {
        return PrdManager.getInstance().getSiaf().getByName(entryName);
    }

   private final void addDiagnosticConstraints() {

        // A local list, so the anonymous constraint below captures it as an effectively final
        // variable.
        List<NirCamInstrument.NirCamSubarray> SUBGRISMS = ImmutableList.of(
                NirCamInstrument.NirCamSubarray.SUBGRISM256,
                NirCamInstrument.NirCamSubarray.SUBGRISM128,
                NirCamInstrument.NirCamSubarray.SUBGRISM64
        );

        // Receives the template now rather than later, which is why the constructor assigns
        // fTemplate before calling this method.
        Propagator.addConstraint(new NirCamExposureSpecification.NirCamIntGroupDiagnosticConstraint(getTemplate(), this));


        // A warning-level diagnostic whose message argument is the current long filter.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.GRISMR_OPTIMIZED_FOR_F322W2, this, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[]{getLongFilter()};
            }

            @Override
            public boolean isDiagNeeded() {
                // True only when all four hold. For example, module B, SUBGRISM64, GRISMR and
                // F444W gives true and reports F444W. The same setup with F322W2 gives false.
                return getTemplate().getModule() == NirCamInstrument.NirCamModule.B
                        && SUBGRISMS.contains(getSubarray())
                        && getLongPupil() == NirCamInstrument.NirCamPupil.GRISMR
                        && getLongFilter() != NirCamInstrument.NirCamFilter.F322W2;
            }
        });

        addDhsGrpAvgDiagnosticConstraints();
    }


    /**
     * Updates the maximum values for the number of groups and number of integrations based on setup values.
     */
    @CosiConstraint
    private final void updateGroupAndIntegrationMaxValues() {
        // Called as a Cosi constraint. With no module or no readout pattern it returns early,
        // leaving the maxima as they were.
        NirCamInstrument.NirCamModule module = getTemplate().getModule();
        NirCamInstrument.NirCamReadoutPattern pattern = getReadoutPattern();
        if (module == null || pattern == null) return;

        // With module ALL and a rapid or bright2 pattern nothing is set. If an earlier call had
        // set 2000 and 5000, those limits stay in force.
        if (pattern.isRapid() || pattern.isBright2()) {
            // With all modules, the current maximums are left unchanged
            if (module != NirCamInstrument.NirCamModule.ALL) {
                numberOfGroupsField.setMax(5000);
                numberOfIntegrationsField.setMax(65535);
            }
        } else if (pattern.isBright1()) {
            // Bright1 raises the limits for every module, ALL included.
            numberOfGroupsField.setMax(5000);
            numberOfIntegrationsField.setMax(65535);
        } else {
            // Every other readout pattern gets the tighter limits of 2000 groups and 5000
            // integrations.
            numberOfGroupsField.setMax(2000);
            numberOfIntegrationsField.setMax(5000);
        }
    }

}
